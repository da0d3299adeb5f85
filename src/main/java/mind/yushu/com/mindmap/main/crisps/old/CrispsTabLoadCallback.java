/*
 * Handles the tag-list response for one CrispsTabLoadTask: on success, if the selected feed is
 * still showing, it stores the selection limit and opens the popup through the task's tab.
 * Otherwise it resets the shared open flag and the more icon, and also toasts the server message
 * on failure.
 */
package mind.yushu.com.mindmap.main.crisps.old;

import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsListData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsListTagData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadGetCrispsTagsValueResponseData;

import app.ui2.AppUiUtils;

class CrispsTabLoadCallback implements HttpCallback {
    final CrispsTabLoadTask task;

    CrispsTabLoadCallback(CrispsTabLoadTask task){
        this.task = task;
    }

    @Override
    public void execute(HttpInboundPacketData packetData) {
        if(packetData.isOperationSuccessful()){
            // A response for a feed no longer showing is dropped and the menu state reset, so no
            // popup opens over another page.
            if (task.tab.menuView.getSelectedKind() != null && task.tab.menuView.getSelectedKind().isShowingTab())  {
                // A successful reply to this request is cast to the tag response type to read both
                // tag lists and the limit.
                UploadGetCrispsTagsValueResponseData data = (UploadGetCrispsTagsValueResponseData) packetData;
                List<CrispsListTagData> myTags = data.getMyTagDataList();
                List<CrispsListData> hotTags  = data.getKindList();
                task.tab.menuView.maxSelection = data.getMaxSelection();
                task.tab.startShowClassPopup(task.view, task.index, myTags, hotTags);
            } else {
                task.tab.menuView.setMoreMenuOpen(false);
                task.tab.getMoreButton().setImageResource(R.mipmap.crisps_more_icon);
            }
        }else{
            AppUiUtils.showToast(packetData.getTipMsg());
            task.tab.menuView.setMoreMenuOpen(false);
            task.tab.getMoreButton().setImageResource(R.mipmap.crisps_more_icon);
        }
    }
}
