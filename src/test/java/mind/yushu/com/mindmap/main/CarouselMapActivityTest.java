/*
 * Builds the onboarding carousel and presses each page's button in turn. The test checks the
 * current page, the button label, and that no activity starts before the last press. The final
 * press must start MainTabActivity.
 */
package mind.yushu.com.mindmap.main;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Screen;
import mind.yushu.com.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarouselMapActivityTest {

    /** The six onboarding pages are walked with the page button; the last one opens the main tabs. */
    @Test
    public void pageButtonWalksThePagesAndTheLastOpensTheMainTabs() {
        CarouselMapActivity carousel = Robolectric.buildActivity(CarouselMapActivity.class).setup().get();
        // The wait lets the pager attach its fragments, so requireView below does not throw.
        Screen.idle(100);
        ViewPager pager = carousel.findViewById(R.id.view_pager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(6, pages.getCount());

        for (int page = 0; page < 6; page++) {
            assertEquals(page, pager.getCurrentItem());
            // Checked before each click, so only the sixth press can be the one that starts
            // MainTabActivity.
            assertNull(shadowOf(carousel).getNextStartedActivity());
            TextView button = pages.getItem(page).requireView().findViewById(R.id.tv_next_page);
            // Pages 0 to 4 show the next-page label and page 5 the completion label.
            assertEquals(carousel.getString(page < 5 ? R.string.Mind_Help_Next_PAGE : R.string.Mind_Guider_Complete), button.getText().toString());
            button.performClick();
            // The wait lets the page change settle before the next round checks getCurrentItem.
            Screen.idle(500);
        }

        Intent next = shadowOf(carousel).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
    }
}
