/*
 * Builds and shows the "more" popup for list order types other than 0, running on the UI thread.
 * It places the panel with computePopupPosition, using a 10 dp x offset on tablets and 0
 * elsewhere, then shifts x left by 20 px. It stores the 155 dp popup on the fragment so
 * dismissMorePanel can close it.
 */
package mind.yushu.com.mindmap.main;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import mind.yushu.com.mindmap.main.home.HomeMorePanelView;

import app.ui2.AppUiUtils;

class ShowMorePanelRunnable implements Runnable {
    final ShowMorePanelTask task;

     ShowMorePanelRunnable(ShowMorePanelTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        task.homeFragment.morePanelView = new HomeMorePanelView(HomeFragment.getHostActivity(task.homeFragment), task.titles);
        task.homeFragment.morePanelView.callback = task.homeFragment;
        task.homeFragment.morePanelView.historyCell = task.cell;

        int[] location = HomeFragment.computePopupPositionStatic(task.anchorView, task.homeFragment.morePanelView, AppUiUtils.dpToPx(AppUiUtils.isTablet() ? 10 : 0));

        // For example, an anchor at x 900 on a tablet at density 2 gets a 20 px offset, so 920 -
        // 20 gives 900.
        location[0] -= 20;
        HomeFragment.setPopupWindow(task.homeFragment, new PopupWindow(task.homeFragment.morePanelView,
                AppUiUtils.dpToPx(155),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true));
        HomeFragment.getPopupWindow(task.homeFragment).setTouchable(true);
        HomeFragment.getPopupWindow(task.homeFragment).showAtLocation(task.cellView, (Gravity.START | Gravity.TOP), location[0], location[1]);

    }
}
