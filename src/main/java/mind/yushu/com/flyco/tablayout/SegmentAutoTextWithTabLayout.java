/*
 * Makes every tab selection, whether from a click, a page turn or a direct call, also
 * smooth-scroll a given HorizontalScrollView so that the selected tab sits in its middle; until
 * setHorizontalMenuSubmenu is called it acts as a plain segment bar.
 */
package mind.yushu.com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Segment tabs inside a horizontal scroll view, which scrolls to bring the selected tab to the
 * middle.
 */
public class SegmentAutoTextWithTabLayout extends SegmentTabLayout {
    private HorizontalScrollView horizontalMenu;

    public SegmentAutoTextWithTabLayout(Context context) {
        this(context, null);
    }

    public SegmentAutoTextWithTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalMenuSubmenu(HorizontalScrollView horizontalMenu) {
        this.horizontalMenu = horizontalMenu;
    }

    @Override
    public void setCurrentTab(int currentTab) {
        super.setCurrentTab(currentTab);
        View tab = getCurrentTab() < 0 ? null : tabsContainer.getChildAt(getCurrentTab());
        if (horizontalMenu != null && tab != null) {
            // Scroll x is the tab's left inside the scroll content minus half the spare width:
            // with this layout at 0, tab left 300, tab width 100 and a 400-pixel scroller, it
            // scrolls to 150, showing the tab at 150..250, centred on 200.
            horizontalMenu.smoothScrollTo(getLeft() + tab.getLeft() - (horizontalMenu.getWidth() - tab.getWidth()) / 2, 0);
        }
    }
}
