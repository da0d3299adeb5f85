/*
 * Runnable posted to the anchor view by onClickMore. It stops when the fragment has no activity.
 * Otherwise it runs UIInfo.measure on the anchor and hands the captured titles, cell and cell view
 * to ShowMorePanelRunnable on the UI thread.
 */
package mind.yushu.com.mindmap.main;

import android.view.View;

import app.guide.GuideStore.UIInfo;

import java.util.List;

import mind.yushu.com.mindmap.main.home.MindListCellView;
import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;

class ShowMorePanelTask implements Runnable {
    final HomeFragment homeFragment;
    final View anchorView;
    final List titles;
    final UseHistoryCell cell;
    final MindListCellView cellView;

     ShowMorePanelTask(HomeFragment homeFragment, View anchorView, List titles, UseHistoryCell cell, MindListCellView cellView) {
        this.homeFragment = homeFragment;
        this.anchorView = anchorView;
        this.titles = titles;
        this.cell = cell;
        this.cellView = cellView;
    }

    @Override
    public void run() {
        if (homeFragment.getActivity() == null) {
            return;
        }
        new UIInfo().measure(anchorView, 0);
        homeFragment.getActivity().runOnUiThread(new ShowMorePanelRunnable(this));
    }
}
