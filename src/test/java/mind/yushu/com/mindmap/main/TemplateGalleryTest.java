package mind.yushu.com.mindmap.main;

import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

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
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J120: the Template tab pages the gallery's templates by category and tag. */
@RunWith(RobolectricTestRunner.class)
public class TemplateGalleryTest {

    private BackendServer server;

    @Before
    public void start() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        Templates gallery = server.store().templates;
        Templates.Category work = gallery.addCategory("Work", "Goals", "Books");
        gallery.addCategory("Study", "Exams");
        gallery.add("", "Reading notes", "{}", 1, work, "Books");
        for (int i = 1; i <= 13; i++) {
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
        assertTrue(Screen.waitUntil(() -> Screen.findText(tab.getWindow().getDecorView(), "Study") != null));
        // The first tag page ("all") of the first category: the newest 12 of its 14 templates.
        RecyclerView grid = Screen.find(tab.getWindow().getDecorView(), RecyclerView.class);
        assertTrue(Screen.waitUntil(() -> grid.getAdapter().getItemCount() == 12));
        Screen.idle(500);
        assertTrue(Screen.texts(grid).contains("Goal 13"));
        // Pulling up shows the next page, fetched ahead.
        Screen.find(tab.getWindow().getDecorView(), SmartRefreshLayout.class).autoLoadMore();
        assertTrue(Screen.waitUntil(() -> {
            Screen.idle(100);
            return grid.getAdapter().getItemCount() == 14;
        }));
    }
}
