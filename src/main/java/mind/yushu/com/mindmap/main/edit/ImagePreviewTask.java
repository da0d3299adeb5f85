/*
 * Acts on a selected node once NodeSelectTask has read the click-image-preview setting. With
 * preview on, it clears the selection and opens the picture viewer at the node's index. Otherwise
 * it selects the node and, if the node has an image, places the resize view over that image.
 */
package mind.yushu.com.mindmap.main.edit;

import android.graphics.Point;
import android.graphics.Rect;

import mind.yushu.com.mindmap.main.edit.tools.resetview.ResizeMode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

class ImagePreviewTask implements Runnable {
    final NodeSelectTask nodeSelectTask;
    final boolean clickImagePreview;

    ImagePreviewTask(NodeSelectTask nodeSelectTask, boolean clickImagePreview) {
        this.nodeSelectTask = nodeSelectTask;
        this.clickImagePreview = clickImagePreview;
    }

    @Override
    public void run() {
        if (clickImagePreview) {
            nodeSelectTask.activity.resetSelectedNode();
            nodeSelectTask.activity.actionHelper.viewPicture(nodeSelectTask.index);

        } else {
            nodeSelectTask.activity.onSelected(nodeSelectTask.node.value, new Point(-1, -1));
            MindElementData mindElementData = nodeSelectTask.node.value;
            if (mindElementData.imageContent != null) {

                // The image offsets are relative to the node, so they are added to the node's x
                // and y; for example, a node at (100, 40) with an image at (8, 6) sized 60x30
                // gives Rect(108, 46, 168, 76).
                int left = mindElementData.x + mindElementData.imageContent.x;
                int top = mindElementData.y + mindElementData.imageContent.y;
                nodeSelectTask.activity.placeResetMindView(mindElementData, new Rect(
                    left, top,
                    left + nodeSelectTask.node.value.imageContent.width,
                    top + nodeSelectTask.node.value.imageContent.height
                ), ResizeMode.EQUAL_RATIO_AND_CLOSE);
            }
        }
    }
}
