/*
 * Reuses the home listing to pick one mind map to link to a node of another map. filter lists
 * every map except the target map and empties the folder list, so only maps are shown. refreshUI
 * sorts and deduplicates them as the parent does and shows them without a title. onSelectedData
 * stores the choice, and onComplete passes it on together with the node id.
 */
package mind.yushu.com.mindmap.viewmodel.vm;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;
import mind.yushu.com.mindmap.viewmodel.delegate.HomeViewVMDeleagte;
import mind.yushu.com.mindmap.viewmodel.delegate.SelectConnectMapListVMDeleagte;

import app.ui2.AppUiUtils;

public class SelectConnectMapListVM extends HomeViewVM {

    long targetMapId;
    int targetNodeId;

    public SelectConnectMapListVM(long targetMapId, int relatedId) {
        this.targetNodeId = relatedId;
        this.targetMapId = targetMapId;
    }

    @Override
    protected void filter() {
        currentDisplayData.clear();
        for (UseHistoryCell data : allMindDatas) {
            if (data.id != targetMapId) {
                currentDisplayData.add(data);
            }
        }
        filesDatas.clear();
    }

    /**
     * Starts at -1, and onComplete rejects only negative ids.
     */
    long selectedMindMapId = -1;
    String selectedMindMapServerId = "";

    /**
     * With no map chosen it shows a prompt toast and keeps the screen open; with no delegate it
     * does nothing. Otherwise it casts the delegate to SelectConnectMapListVMDeleagte.
     */
    public void onComplete() {
        HomeViewVMDeleagte delegate = this.delegate;
        if (delegate == null) return;
        if (selectedMindMapId < 0) {
            AppUiUtils.showToast("请选择想要关联的导图");
            return;
        } else {
            ((SelectConnectMapListVMDeleagte) delegate).
                    onCompleteConnectMap(targetNodeId, selectedMindMapId, selectedMindMapServerId);
        }
    }

    /**
     * Each call replaces the previous pick.
     */
    public void onSelectedData(long id, String serverId) {
        this.selectedMindMapId = id;
        selectedMindMapServerId = serverId;
    }

    @Override
    public void refreshUI() {
        filter();
        if (currentDisplayData.size() != 0) {
            sorted();
        }

        List<UseHistoryCell> arrays = new ArrayList<>();

        if (currentDisplayData.size() > 0) {
            for (int i = 0; i < currentDisplayData.size(); i++) {
                UseHistoryCell entity = currentDisplayData.get(i);
                if (!isExist(entity, arrays)) {
                    arrays.add(entity);
                }
            }
        }

        delegate.refreshHistoryUI(arrays);
    }
}
