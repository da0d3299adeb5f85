/*
 * Publishes a map as a gallery template through the share-template screen. Setup starts a backend,
 * points the app at it through the server root property, builds Hawk, signs a user in and adds one
 * category whose tags include Travel. open() creates the map on the server and local details and
 * preview rows through StorageManager, writes a PNG cover and builds the activity. It returns only
 * once the Travel tag is shown. One case picks Travel and inspects the stored template; the other
 * taps OK with no tag and checks that nothing is stored.
 */
package mind.yushu.com.mindmap.main.edit.sharetemplate;

import android.content.Intent;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import backend.BackendServer;
import backend.Gallery;
import backend.PaySupport;
import backend.Session;
import backend.Templates;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My map is published as a gallery template under the tag I pick. */
@RunWith(RobolectricTestRunner.class)
public class ShareTemplateActivityTest {

    private static final String PHONE = "8613800005555";
    private BackendServer server;
    private Templates gallery;

    @Before
    public void start() throws Exception {
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        // Hawk is built before sign-in and before any screen starts, so code that reads the
        // settings store finds it initialized.
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        PaySupport.signIn(server, PHONE);
        gallery = server.store().templates;
        // The first name groups the two tag names after it; the case picks only Travel, so Food
        // must stay out of the placement.
        gallery.addCategory("Life", "Travel", "Food");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The screen as the editor opens it after the cover is cropped. */
    private ShareTemplateActivity open() throws Exception {
        // The map's content comes from Gallery.lineMap with a Tickets node, and the published
        // content is later checked for that word.
        String mindMapId = Session.map(server, PHONE, "Trip", Gallery.lineMap("Trip", "Tickets"));
        long details = StorageManager.get().createMindDetails("Trip");
        // The preview row is tied to the details id just created; both ids go into the intent as
        // the editor passes them.
        long preview = StorageManager.get().createMindPreview("Trip", "", details, 1);
        // The cover file has no extension and sits in a fresh temp dir; ImageIO writes it on the
        // host JVM, so no Android bitmap is needed.
        File cover = new File(Files.createTempDirectory("covers").toFile(), "cover");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", cover);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareTemplateActivity.class);
        intent.putExtra("APP_Definition_SELECT_SHARE_TEMPLATE_IMAGE_PATH", cover.getAbsolutePath());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", details);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", preview);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_ID", mindMapId);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_TITLE", "Trip");
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_SUBTITLE", "");
        ShareTemplateActivity screen = Robolectric.buildActivity(ShareTemplateActivity.class, intent).setup().get();
        // Waiting here means every case starts with the server's tags already shown.
        assertTrue(Screen.waitUntil(() -> Screen.findText(screen.getWindow().getDecorView(), "Travel") != null));
        return screen;
    }

    @Test
    public void publishUnderAChosenTag() throws Exception {
        ShareTemplateActivity screen = open();
        Screen.findText(screen.getWindow().getDecorView(), "Travel").performClick();
        Screen.findText(screen.getWindow().getDecorView(), screen.getString(R.string.Global_Ok)).performClick();
        // The screen finishes after a successful upload, so waiting for isFinishing also waits for
        // the request.
        assertTrue(Screen.waitUntil(screen::isFinishing));
        assertEquals(screen.getString(R.string.upload_template_success), ShadowToast.getTextOfLatestToast());
        // Found in the gallery under the tag, with the uploaded cover.
        Templates.Template published = gallery.get(Gallery.templateIds(server).get(0));
        assertEquals("Trip", published.title);
        assertTrue(published.content.contains("Tickets"));
        assertFalse(published.cover.isEmpty());
        // Only the tapped tag may appear in the placement's first list; Food was not chosen.
        assertEquals(java.util.Arrays.asList("Travel"), published.placement.values().iterator().next());
    }

    /** With no tag chosen nothing is sent and the screen says to choose one. */
    @Test
    public void aTagMustBeChosen() throws Exception {
        ShareTemplateActivity screen = open();
        Screen.findText(screen.getWindow().getDecorView(), screen.getString(R.string.Global_Ok)).performClick();
        // The idle lets any request or toast from the tap settle before the checks.
        Screen.idle(300);
        assertEquals(screen.getString(R.string.upload_template_select_category_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // An empty id list confirms the refused tap uploaded nothing.
        assertTrue(Gallery.templateIds(server).isEmpty());
    }
}
