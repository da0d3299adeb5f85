/*
 * Tests the template tab against a local server whose gallery is filled in start(): a Work
 * category with the tags Goals and Books, a Study category with the tag Exams and no templates,
 * and 14 Work templates. Each test builds TemplateTabViewNewAcitivity and waits for gallery text
 * to appear. It then checks grid item counts, the next page fetched through SmartRefreshLayout's
 * load-more, a tag page reached through the sub-menu ViewPager, the first page kept for the day
 * and refreshed on pull-down, and a rebuild through recreate.
 */
package mind.yushu.com.mindmap.main;

import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.orhanobut.hawk.Hawk;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.Templates;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Template tab pages the gallery's templates by category and tag. */
@RunWith(RobolectricTestRunner.class)
public class TemplateGalleryTest {

    private BackendServer server;
    private Templates gallery;
    /**
     * Kept so a test can add a template to Work after the tab has already loaded.
     */
    private Templates.Category work;

    @Before
    public void start() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        server = BackendServer.start();
        // The app reads the server's root URL from this property.
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        gallery = server.store().templates;
        work = gallery.addCategory("Work", "Goals", "Books");
        gallery.addCategory("Study", "Exams");
        // Work gets 14 templates in all: one tagged Books, then thirteen tagged Goals.
        gallery.add("", "Reading notes", "{}", 1, work, "Books");
        for (int i = 1; i <= 13; i++) {
            // Goal 13 is added last, so it is among the newest 12 the first page is expected to
            // show.
            gallery.add("", "Goal " + i, "{}", 1, work, "Goals");
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theFirstCategoryShowsItsTemplatesPageByPage() {
        TemplateTabViewNewAcitivity tab = Robolectric.buildActivity(TemplateTabViewNewAcitivity.class).setup().get();
        // Study appearing means the category list has loaded from the server.
        assertTrue(Screen.waitUntil(() -> Screen.findText(tab.getWindow().getDecorView(), "Study") != null));
        // The first tag page ("all") of the first category: the newest 12 of its 14 templates.
        RecyclerView grid = Screen.find(tab.getWindow().getDecorView(), RecyclerView.class);
        // 14 templates in pages of 12: the first page holds 12, and loading more brings the total
        // to 14.
        assertTrue(Screen.waitUntil(() -> grid.getAdapter().getItemCount() == 12));
        // Lets the rows bind so their texts can be read from the grid.
        Screen.idle(500);
        assertTrue(Screen.texts(grid).contains("Goal 13"));
        // Pulling up shows the next page, fetched ahead.
        Screen.find(tab.getWindow().getDecorView(), SmartRefreshLayout.class).autoLoadMore();
        // Idles inside the poll so the fetched page is delivered between checks.
        assertTrue(Screen.waitUntil(() -> {
            Screen.idle(100);
            return grid.getAdapter().getItemCount() == 14;
        }));
    }

    /** A tag's page asks for that tag only. */
    @Test
    public void aTagPageShowsOnlyItsTemplates() {
        TemplateTabViewNewAcitivity tab = Robolectric.buildActivity(TemplateTabViewNewAcitivity.class).setup().get();
        assertTrue(Screen.waitUntil(() -> tab.findViewById(R.id.template_table_sub_menu) != null));
        ((ViewPager) tab.findViewById(R.id.template_table_sub_menu)).setCurrentItem(2);
        assertTrue(Screen.waitUntil(() -> {
            Screen.idle(100);
            return Screen.findText(tab.getWindow().getDecorView(), "Reading notes") != null;
        }));
        android.view.View books = Screen.findText(tab.getWindow().getDecorView(), "Reading notes");
        // Walks up from the title to the grid that holds it, so the count comes from that tag
        // page's list and not from another page's.
        while (!(books instanceof RecyclerView)) {
            books = (android.view.View) books.getParent();
        }
        // Books holds one template, so its page lists exactly one item.
        assertEquals(1, ((RecyclerView) books).getAdapter().getItemCount());
    }

    /** A tag's first page is kept for the day: a later visit shows the kept page; pulling down asks anew. */
    @Test
    public void theFirstPageIsKeptForTheDay() {
        TemplateTabViewNewAcitivity first = Robolectric.buildActivity(TemplateTabViewNewAcitivity.class).setup().get();
        assertTrue(Screen.waitUntil(() -> Screen.findText(first.getWindow().getDecorView(), "Goal 13") != null));
        // Added after the first visit has kept its first page.
        gallery.add("", "Goal 14", "{}", 1, work, "Goals");

        TemplateTabViewNewAcitivity later = Robolectric.buildActivity(TemplateTabViewNewAcitivity.class).setup().get();
        assertTrue(Screen.waitUntil(() -> Screen.findText(later.getWindow().getDecorView(), "Goal 13") != null));
        // The later tab shows the kept page, so the new template is missing until a refresh.
        assertTrue(Screen.findText(later.getWindow().getDecorView(), "Goal 14") == null);
        // Pull-down asks the server anew instead of using the kept page, which brings in Goal 14.
        Screen.find(later.getWindow().getDecorView(), SmartRefreshLayout.class).autoRefresh();
        assertTrue(Screen.waitUntil(() -> {
            Screen.idle(100);
            return Screen.findText(later.getWindow().getDecorView(), "Goal 14") != null;
        }));
    }

    /** Turning the screen rebuilds the gallery without a crash. */
    @Test
    public void theGallerySurvivesBeingRecreated() {
        org.robolectric.android.controller.ActivityController<TemplateTabViewNewAcitivity> tab = Robolectric.buildActivity(TemplateTabViewNewAcitivity.class).setup();
        assertTrue(Screen.waitUntil(() -> Screen.findText(tab.get().getWindow().getDecorView(), "Goal 13") != null));
        // recreate tears down and rebuilds the activity; Study appearing again shows that the
        // rebuilt tab loaded its categories.
        tab.recreate();
        assertTrue(Screen.waitUntil(() -> Screen.findText(tab.get().getWindow().getDecorView(), "Study") != null));
    }
}
