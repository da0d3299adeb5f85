/*
 * Queued task that sends the tag-list request, keeping the tab, anchor view and page index that
 * CrispsTabLoadCallback needs to open the popup.
 */
package mind.yushu.com.mindmap.main.crisps.old;

import android.view.View;

import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;

class CrispsTabLoadTask implements Runnable {
    final CrispsMenuView.CrispsTab tab;
    final View view;
    final int index;

    CrispsTabLoadTask(CrispsMenuView.CrispsTab tab, View view, int index){
        this.tab = tab;
        this.view=view;
        this.index=index;
    }

    @Override
    public void run() {
        MindFacade.get().sendUploadCrispsBoilingTagsRequest(new CrispsTabLoadCallback(this));
    }
}
