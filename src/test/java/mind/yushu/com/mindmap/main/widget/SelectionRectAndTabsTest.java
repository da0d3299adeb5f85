/*
 * Robolectric tests for two custom views, each built directly inside a bare Activity. The first
 * builds a MindSelectedRectView over the rectangle 100..500 with a value of 10 and probes its
 * corner hit tests with points along each arm of a corner and points outside the box. The other
 * two measure tab widths from the tab item layout, attach a TabManagementLayout, call setTabs, run
 * the main looper so the placement can finish, then read each child's FrameLayout margins.
 */
package mind.yushu.com.mindmap.main.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import host.Screen;
import mind.yushu.com.R;

/** The selection box's corner handles and the tag manager's scattered tabs. */
@RunWith(RobolectricTestRunner.class)
public class SelectionRectAndTabsTest {

    /** Each corner is hit along both arms of its L, and not far outside the box. */
    @Test
    public void cornersAreHitAlongBothArms() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MindSelectedRectView view = new MindSelectedRectView(activity, new Rect(100, 100, 500, 500), 10);
        // (125, 490) lies along the bottom edge just right of the left corner, and (110, 470) lies
        // up the left edge. (110, 530) is 30 px below the bottom at 500.
        assertTrue(view.hitBottomLeft(125, 490));
        assertTrue(view.hitBottomLeft(110, 470));
        assertFalse(view.hitBottomLeft(110, 530));
        // The top-right checks mirror the ones above: (490, 125) is down the right edge, (470,
        // 110) is along the top edge, and (530, 110) is 30 px past the right edge.
        assertTrue(view.hitTopRight(490, 125));
        assertTrue(view.hitTopRight(470, 110));
        assertFalse(view.hitTopRight(530, 110));
    }

    /** A tab with no room beside a wide previous tab is still placed inside the layout. */
    @Test
    public void aTabWithNoRoomBesideThePreviousOneStaysInside() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView probe = (TextView) LayoutInflater.from(activity).inflate(R.layout.view_tab_frame_item, null);
        probe.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        probe.setText("Weekend reading list");
        // measure(0, 0) is an UNSPECIFIED spec, so the measured width is the text's natural width.
        probe.measure(0, 0);
        int first = probe.getMeasuredWidth();
        probe.setText("Travel");
        probe.measure(0, 0);
        int second = probe.getMeasuredWidth();
        TabManagementLayout tabs = new TabManagementLayout(activity, null);
        // A width of first + second / 2 leaves only half of the second tab's width beside the
        // first. For example, with first = 300 and second = 100 the layout is 350 wide, and 300 +
        // 100 = 400 does not fit.
        activity.setContentView(tabs, new ViewGroup.LayoutParams(first + second / 2, ViewGroup.LayoutParams.MATCH_PARENT));
        tabs.setTabs(Arrays.asList("Weekend reading list", "Travel"));
        // Gives the looper time to run the layout passes and any placement posted by setTabs.
        Screen.idle(500);
        View placed = tabs.getChildAt(1);
        int x = ((FrameLayout.LayoutParams) placed.getLayoutParams()).leftMargin;
        // The tab must keep its measured width, and its left margin must keep it entirely between
        // 0 and the layout's width.
        assertTrue(placed.getWidth() == second && x >= 0 && x + second <= tabs.getWidth());
    }

    /** New tabs replace the old ones and are placed one below the other. */
    @Test
    public void setTabsAgainReplacesAndPlacesTheTabs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabManagementLayout tabs = new TabManagementLayout(activity, null);
        activity.setContentView(tabs);
        tabs.setTabs(Arrays.asList("Weekend reading list", "Travel"));
        Screen.idle(500);
        tabs.setTabs(Arrays.asList("Work", "Home"));
        Screen.idle(500);
        // A count of 2 rather than 4 shows that the second call dropped the first call's children.
        assertEquals(2, tabs.getChildCount());
        // A positive top margin on the second child shows it was stacked below the first rather
        // than left at the top.
        assertTrue(((FrameLayout.LayoutParams) tabs.getChildAt(1).getLayoutParams()).topMargin > 0);
    }
}
