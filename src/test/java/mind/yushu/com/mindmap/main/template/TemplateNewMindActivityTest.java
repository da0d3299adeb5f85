/*
 * Robolectric tests of the gallery template preview, run against a local backend. The setup signs
 * in a user and keeps the id, so that collections and maps can be checked on the server through
 * Gallery. It then adds one template to the server's store under a new category. open builds the
 * screen from an intent with only the template id, then waits for the map's root text. Clicks
 * drive the screen, and the assertions read server state and the counters on the Template object
 * returned by the store.
 */
package mind.yushu.com.mindmap.main.template;

import android.content.Intent;
import android.view.View;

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
import backend.Gallery;
import backend.PaySupport;
import backend.Templates;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseInputView;
import mind.yushu.com.mindmap.main.edit.tools.MenuView;
import mind.yushu.com.mindmap.main.edit.tools.RemarksPanel;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A gallery template opens as a preview; it can be collected and uncollected and made into a map of mine. */
@RunWith(RobolectricTestRunner.class)
public class TemplateNewMindActivityTest {

    private BackendServer server;
    /**
     * Used to ask the server which templates this user collected and which maps they own.
     */
    private String userId;
    /**
     * The object the store returned. Its counters and needMember flag are read and set after the
     * screen has run, so the tests treat it as the server's live record.
     */
    private Templates.Template template;

    @Before
    public void start() throws Exception {
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        userId = PaySupport.signIn(server, "8613800007777").id;
        Templates gallery = server.store().templates;
        // The template is named "Trip plan" while its map's first node is "Trip". The screen shows
        // "Trip" as its title, and a quote creates a map named "Trip plan".
        template = gallery.add("", "Trip plan", Gallery.lineMap("Trip", "Tickets"), 1, gallery.addCategory("Life", "Travel"), "Travel");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens the template as the gallery's list does and waits until its map is drawn. */
    private TemplateNewMindActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateNewMindActivity.class);
        // The id is the only extra the screen gets; everything else comes from the server.
        intent.putExtra("APP_Definition_ACTION_OPEN_TEMPLATE_ID", template.id);
        TemplateNewMindActivity screen = Robolectric.buildActivity(TemplateNewMindActivity.class, intent).setup().get();
        assertTrue("template drawn", Screen.waitUntil(() -> "Trip".equals(screen.getViewModel().getTitle())));
        return screen;
    }

    private static View collectButton(TemplateNewMindActivity screen) throws Exception {
        // collectButton is private in the activity and is reached by reflection, so renaming that
        // field makes getDeclaredField throw NoSuchFieldException.
        java.lang.reflect.Field field = TemplateNewMindActivity.class.getDeclaredField("collectButton");
        field.setAccessible(true);
        return (View) field.get(screen);
    }

    @Test
    public void previewCollectUncollectAndQuote() throws Exception {
        TemplateNewMindActivity screen = open();
        // A single open counts as one view on the server.
        assertEquals(1, template.viewCount);

        // The same button toggles. Each click is followed by polling because the change reaches
        // the server asynchronously.
        collectButton(screen).performClick();
        assertTrue(Screen.waitUntil(() -> Gallery.collected(server, userId, template.id)));
        collectButton(screen).performClick();
        assertTrue(Screen.waitUntil(() -> !Gallery.collected(server, userId, template.id)));

        Screen.findText(screen.getWindow().getDecorView(), screen.getString(R.string.Template_Mind_Quote_Title)).performClick();
        assertTrue(Screen.waitUntil(() -> screen.isFinishing()));
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditMindmapActivity.class.getName(), editor.getComponent().getClassName());
        // The quote both stored a map under the template's name and raised the use count from 0 to
        // 1.
        assertTrue(Gallery.mapNames(server, userId).contains("Trip plan"));
        assertEquals(1, template.useCount);
    }

    /** In the sheet pages a remarks icon opens the view-only icon menu once, without the remarks panel on top. */
    @Test
    public void anIconTapInTheSheetPagesIsHandledOnce() {
        TemplateNewMindActivity screen = open();
        View decor = screen.getWindow().getDecorView();
        View trip = Screen.findText(decor, "Trip");
        while (!(trip instanceof BaseInputView)) trip = (View) trip.getParent();
        BaseInputView node = (BaseInputView) trip;
        // Adding a remark to the node makes the screen show its remarks icon, which is waited for
        // below.
        screen.getViewModel().changeRemarks("Book early", node.data.id);
        assertTrue(Screen.waitUntil(() -> node.remarksIconCell != null && node.remarksIconCell.isShown()));
        node.remarksIconCell.performClick();
        Screen.idle(300);
        // One tap must open the icon menu and must not also open the remarks panel.
        assertNotNull(Screen.find(decor, MenuView.class));
        assertNull(Screen.find(decor, RemarksPanel.class));
    }

    /** A members-only template is not copied for a free user. */
    @Test
    public void aFreeUserCannotQuoteAMembersTemplate() {
        // Set before open, so the screen's request for the template already sees it as
        // members-only.
        template.needMember = true;
        TemplateNewMindActivity screen = open();
        Screen.findText(screen.getWindow().getDecorView(), screen.getString(R.string.Template_Mind_Quote_Title)).performClick();
        // The refusal is told in the upgrade dialog.
        assertTrue(Screen.waitUntil(() -> ShadowDialog.getLatestDialog() != null));
        assertFalse(screen.isFinishing());
        // No map named after the template was stored for the user.
        assertFalse(Gallery.mapNames(server, userId).contains("Trip plan"));
    }
}
