/*
 * Runs the template search screen against a local BackendServer that each test starts fresh and
 * stops afterwards. Setup points the HTTP config at the server's root through a system property,
 * initialises Hawk, signs a user in and seeds the server's gallery with one category holding two
 * templates. Each test builds the activity, types a query and fires the keyboard's search action,
 * then polls the screen for either the matching titles or a toast.
 */
package mind.yushu.com.mindmap.main.template;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.PaySupport;
import backend.Templates;
import host.Screen;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Template search through the server stand-in's gallery. */
@RunWith(RobolectricTestRunner.class)
public class TemplateSearchActivityTest {

    private BackendServer server;

    @Before
    public void start() throws Exception {
        // root() comes from the running server, so the property can only be set after start()
        // returns, and it must be set before any activity sends a request.
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        Hawk.init(MindMapApplication.getAppContext()).build();
        String owner = PaySupport.signIn(server, "8613800008888").id;
        Templates gallery = server.store().templates;
        // The two subcategory names given here are the ones the two add calls below file their
        // templates under.
        Templates.Category work = gallery.addCategory("Work", "Goals", "Books");
        // Only "Weekly plan" contains "plan", and neither title contains "budget", which is what
        // separates the two tests' outcomes.
        gallery.add(owner, "Weekly plan", "{}", 1, work, "Goals");
        gallery.add(owner, "Reading notes", "{}", 1, work, "Books");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * setup() takes the activity through to resumed; onEditorAction with IME_ACTION_SEARCH acts
     * like the keyboard's search key without a soft keyboard. The activity is returned at once, so
     * callers must poll for the results.
     */
    private static TemplateSearchActivity search(String query) {
        TemplateSearchActivity activity = Robolectric.buildActivity(TemplateSearchActivity.class).setup().get();
        EditText box = Screen.find(activity.getWindow().getDecorView(), EditText.class);
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return activity;
    }

    @Test
    public void searchShowsTheMatchingTemplates() {
        TemplateSearchActivity activity = search("plan");
        // Results come back from the server asynchronously, hence the poll; the absence check runs
        // only once the match is on screen, so it cannot pass against a still-empty list.
        assertTrue(Screen.waitUntil(() -> Screen.texts(activity.getWindow().getDecorView()).contains("Weekly plan")));
        assertFalse(Screen.texts(activity.getWindow().getDecorView()).contains("Reading notes"));
    }

    /** No match keeps the screen as it was and says so. */
    @Test
    public void noMatchOnlyTells() {
        search("budget");
        // Waits for any toast first and only then compares its text with the fixed no-result
        // message.
        assertTrue(Screen.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("未查询到相应信息", ShadowToast.getTextOfLatestToast());
    }
}
