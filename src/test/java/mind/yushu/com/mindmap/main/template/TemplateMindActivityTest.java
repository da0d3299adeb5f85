/*
 * Robolectric tests of the template preview screen reached from the template tab. Each test first
 * starts a local backend, sets the server-root system property to its root, builds Hawk on the
 * test's application and signs in a phone number; the sign-in comes last because it needs the
 * server. The open helper taps a template cell on the tab and rebuilds the activity that the tap
 * started, waiting until its view model has the template's title. Each test then taps the quote
 * button. The first expects the screen to finish and an editor to open on a stored copy. The
 * second expects a dialog and no navigation.
 */
package mind.yushu.com.mindmap.main.template;

import android.content.Intent;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.PaySupport;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.TemplateTabViewAcitivity;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The built-in templates of the older Template tab open read-only and are quoted into a new map. */
@RunWith(RobolectricTestRunner.class)
public class TemplateMindActivityTest {

    private BackendServer server;

    @Before
    public void start() throws Exception {
        // A new server for each test, so nothing a test stores is seen by the next.
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        PaySupport.signIn(server, "8613800004444");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Taps the built-in template named name on the tab and opens the screen it starts. */
    private static TemplateMindActivity open(String name) {
        TemplateTabViewAcitivity tab = Robolectric.buildActivity(TemplateTabViewAcitivity.class).setup().get();
        // Lets the tab's queued loading run before its cell text is looked up.
        Screen.idle(300);
        android.view.View cell = Screen.findText(tab.getWindow().getDecorView(), name);
        // The found text sits inside the cell, and the click is sent to the cell. The name must
        // therefore lie under a TemplateItemViewElement.
        while (!(cell instanceof TemplateItemViewElement)) {
            cell = (android.view.View) cell.getParent();
        }
        cell.performClick();
        // Robolectric records started activities instead of launching them, so the captured intent
        // and its extras are replayed into a freshly built TemplateMindActivity.
        Intent intent = shadowOf(tab).getNextStartedActivity();
        TemplateMindActivity screen = Robolectric.buildActivity(TemplateMindActivity.class, intent).setup().get();
        // waitUntil gives false if the title never matches, and the message names the failed step.
        assertTrue("template drawn", Screen.waitUntil(() -> name.equals(screen.getViewModel().getTitle())));
        return screen;
    }

    @Test
    public void quoteCopiesTheTemplateIntoANewMap() {
        TemplateMindActivity screen = open("学习计划");
        Screen.findText(screen.getWindow().getDecorView(), screen.getString(R.string.Template_Mind_Quote_Title)).performClick();
        // Quoting closes the preview before the editor is read from the started intents.
        assertTrue(Screen.waitUntil(screen::isFinishing));
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditMindmapActivity.class.getName(), editor.getComponent().getClassName());
        // -1 is the fallback when the extra is missing, and then the lookup below finds no copy.
        long preview = editor.getLongExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", -1);
        // The stored preview carries the template's name, which shows that the template was
        // copied.
        assertEquals("学习计划", StorageManager.get().getPreviewMindById(preview).name);
    }

    /** A locked template is kept for members: a free user gets the upgrade offer and no map. */
    @Test
    public void aLockedTemplateIsNotQuotedForAFreeUser() {
        TemplateMindActivity screen = open("周复盘");
        Screen.findText(screen.getWindow().getDecorView(), screen.getString(R.string.Template_Mind_Quote_Title)).performClick();
        Screen.idle(300);
        // The dialog is the only reaction expected; the screen stays open and no activity is
        // started.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
