/*
 * Publishes a map to a community through the share screen, against a local backend. Before each
 * case, Session.start signs the phone in and the store gets one community kind, Travel, which
 * becomes the only tag the screen can offer. open() creates the map on the server, writes a real
 * cover image and builds the activity with the extras the editor sets. The cases then click the
 * real views and read back what the server recorded. After each case the server stops and the
 * server root property is cleared, so it does not carry over into other test classes.
 */
package mind.yushu.com.mindmap.main.edit.shareCrisps;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;
import backend.Session;
import backend.Shares;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Publishing my map to the Crisps community. */
@RunWith(RobolectricTestRunner.class)
public class ShareCrispsActivityTest {

    /**
     * The same phone signs in and owns the map created in open(), so the map belongs to the
     * signed-in user.
     */
    private static final String PHONE = "8613800138000";
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = Session.start(PHONE);
        // Travel is the only tag the cases look for; they find and click it by this text.
        server.store().community.addKind("Travel", "");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    /** Opens the screen with the extras the editor puts on it after the cover is cropped. */
    private ShareCrispsActivity open() throws Exception {
        // The screen reads the cover from the path in the intent, so a real 50x40 PNG is written
        // to the app's cache dir; PNG is lossless, so the quality argument has no effect.
        File cover = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Session.map creates "Trip plan" on the server and returns its id, and the Shares lookups
        // later find the published map by that title.
        Intent intent = new Intent()
                .putExtra("APP_Definition_SELECT_SHARE_TEMPLATE_IMAGE_PATH", cover.getPath())
                .putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_ID", Session.map(server, PHONE, "Trip plan", ""))
                .putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_TITLE", "Trip plan")
                .putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_SUBTITLE", "Three days");
        // setup() takes the activity through resume and makes its window visible, so views can be
        // found by text and clicked.
        return Robolectric.buildActivity(ShareCrispsActivity.class, intent).setup().get();
    }

    /** Without a tag nothing is sent; with a category picked and comments off, the map is published at the first price (paid access starts on), and the screen asks for a rating. */
    @Test
    public void publishesWithACategory() throws Exception {
        ShareCrispsActivity activity = open();
        View root = activity.getWindow().getDecorView();
        // The OK button is found by its localized label rather than by id.
        Button ok = (Button) Screen.findText(root, activity.getString(R.string.Global_Ok));
        // This first tap comes before any tag is chosen, so the screen only shows the
        // need-select-tags toast.
        ok.performClick();
        assertEquals(activity.getString(R.string.need_select_tags), ShadowToast.getTextOfLatestToast());

        // Tags arrive from the server after the screen opens, so the case polls until the Travel
        // label exists.
        assertTrue(Screen.waitUntil(() -> Screen.findText(root, "Travel") != null));
        Screen.findText(root, "Travel").performClick();
        // SwitchView has no text of its own, so it is reached through the row that holds the
        // commentable label; one click turns comments off.
        ViewGroup commentRow = (ViewGroup) Screen.findText(root, activity.getString(R.string.share_crisps_commentable)).getParent();
        Screen.find(commentRow, SwitchView.class).performClick();
        // Nothing is published yet, which shows the earlier refused tap never reached the server.
        assertNull(Shares.published(server, "Trip plan"));
        ok.performClick();

        assertTrue(Screen.waitUntil(() -> Shares.published(server, "Trip plan") != null));
        // The record reads, in the order the case describes, the tags [Travel], commentable false
        // after the toggle, paid access true as it starts, and price 1.0, the first price.
        assertEquals("[Travel]/false/true/1.0", Shares.published(server, "Trip plan"));
        assertTrue(Screen.waitUntil(() -> activity.getString(R.string.upload_template_success).equals(ShadowToast.getTextOfLatestToast())));
        // The first publish asks for a rating, over this screen.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertNotNull(Screen.findText(prompt.getWindow().getDecorView(), activity.getString(R.string.Mind_App_Comment_Title)));
        // The dialog's context wraps the activity, so comparing its base context proves the prompt
        // belongs to this screen and not to the application.
        assertSame(activity, ((ContextWrapper) prompt.getContext()).getBaseContext());
    }

    /** A second tap on OK while the first publish is on its way publishes the map once. */
    @Test
    public void aDoubleTapPublishesOnce() throws Exception {
        ShareCrispsActivity activity = open();
        View root = activity.getWindow().getDecorView();
        assertTrue(Screen.waitUntil(() -> Screen.findText(root, "Travel") != null));
        Screen.findText(root, "Travel").performClick();
        Button ok = (Button) Screen.findText(root, activity.getString(R.string.Global_Ok));
        // Both clicks run back to back before any background work finishes, so the second tap
        // lands while the first publish is still pending.
        ok.performClick();
        ok.performClick();

        assertTrue(Screen.waitUntil(() -> activity.getString(R.string.upload_template_success).equals(ShadowToast.getTextOfLatestToast())));
        // The sleep and idle give a late duplicate request time to reach the server and the main
        // looper time to drain; without them a second publish arriving after the toast could be
        // missed.
        Thread.sleep(1000);
        Screen.idle(500);
        // A count of exactly one shows the second tap was dropped.
        assertEquals(1, Shares.publishedCount(server, "Trip plan"));
    }
}
