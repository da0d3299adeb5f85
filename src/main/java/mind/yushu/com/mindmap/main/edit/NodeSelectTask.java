/*
 * Reads the click-image-preview setting when run and queues an ImagePreviewTask with it. It passes
 * itself so that task can reach the activity, the node index and the node.
 */
package mind.yushu.com.mindmap.main.edit;

import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.viewmodel.core.tools.setting.MindSettingManager;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;

class NodeSelectTask implements Runnable {
    final EditMindmapActivity activity;
    final int index;
    final LineMindTypeNode node;

    NodeSelectTask(EditMindmapActivity activity, int index, LineMindTypeNode node) {
        this.activity = activity;
        this.index = index;
        this.node = node;
    }

    @Override
    public void run() {
        boolean p = MindSettingManager.get().getClickImagePreview();
        UiHandlers.post(new ImagePreviewTask(this, p));
    }
}
