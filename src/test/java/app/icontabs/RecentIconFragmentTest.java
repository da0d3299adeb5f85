/*
 * Checks the recent-icon list. Icons are picked through an IconListFragment and read back from a
 * new RecentIconFragment, so the picks are kept outside either page instance.
 */
package app.icontabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.tools.MindIconsManager;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;

import static org.junit.Assert.assertEquals;

/** The recent page lists picked icons newest first, each once. */
@RunWith(RobolectricTestRunner.class)
public class RecentIconFragmentTest {

    @Test
    public void pickedIconsComeFirstAndOnce() {
        // Cells of the second icon tab serve only as sample icons.
        List<IconElementContent> icons = MindIconsManager.get().tabDatas.get(1).cells;
        IconListFragment page = new IconListFragment();
        page.onSelected(icons.get(0), null);
        page.onSelected(icons.get(1), null);
        // Picking the first icon again moves it back to the front rather than adding it twice, so
        // the list holds two keys in that order.
        page.onSelected(icons.get(0), null);

        List<String> keys = new ArrayList<>();
        for (IconElementContent icon : new RecentIconFragment().icons()) {
            keys.add(icon.key);
        }
        assertEquals(icons.get(0).key, keys.get(0));
        assertEquals(icons.get(1).key, keys.get(1));
        assertEquals(2, keys.size());
    }
}
