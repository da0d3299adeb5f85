/*
 * Tests ClipboardShareDetector, which offers a share link it finds on the clipboard in a dialog.
 * The first two tests put text on Robolectric's clipboard, build MainTabActivity, and look for
 * Robolectric's latest dialog. The third test calls tryShowShareDialog directly on a plain
 * activity, as for a scanned code. Setup gives the device an ANDROID_ID and builds the Hawk store
 * before any activity starts.
 */
package app.sharedialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import host.Screen;
import host.ShadowLocalActivityManager;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.MainTabActivity;
import mind.yushu.com.mindmap.main.message.template.ShareMindMapCheckActivity;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A share link copied elsewhere is offered when a main tab (Home at start) comes up. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class ClipboardShareDetectorTest {

    /**
     * Taken from the application context; each test writes its clip through it.
     */
    private ClipboardManager clipboard;

    @Before
    public void setUp() {
        // A device has an ANDROID_ID (the host has none); the main tabs' requests read the device id.
        Settings.Secure.putString(MindMapApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        Hawk.init(MindMapApplication.getAppContext()).build();
        clipboard = (ClipboardManager) MindMapApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** The text after '#' holds a share link: the dialog offers it, opens it and clears the clipboard. */
    @Test
    public void copiedLinkIsOfferedAndOpened() {
        // The link is built on the app's own message URL, so it follows whatever server root is
        // configured.
        String link = HttpServerConfig.getMessageUrl() + "s/Xa91";
        // The clip is shaped like shared text: a title line, then "# " and the link. Only the link
        // itself is expected to reach the intent.
        clipboard.setPrimaryClip(ClipData.newPlainText("Label", "My plan\n# " + link));
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        assertTrue(Screen.waitUntil(() -> ShadowDialog.getLatestDialog() != null));
        View open = Screen.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.show_message_now));
        ClipData left = clipboard.getPrimaryClip();
        // Once the link is offered, the clipboard must be emptied so the same clip is not offered
        // again; either no clip or empty text passes.
        assertTrue(left == null || TextUtils.isEmpty(left.getItemAt(0).getText()));
        open.performClick();
        // Clicking the open button starts the check screen. getNextStartedActivity returns that
        // intent without running the activity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareMindMapCheckActivity.class.getName(), started.getComponent().getClassName());
        // The extra holds the bare link, without the title line or the "# " before it.
        assertEquals(link, started.getStringExtra("APP_Definition_SHARE_MIND_MAP_CONTENT_URL"));
    }

    /** Text the app copied itself, or text without a link, offers nothing. */
    @Test
    public void ownOrOtherTextIsNotOffered() {
        String own = "Budget\n# " + HttpServerConfig.getMessageUrl() + "s/Kq02";
        // Setting lastClipboardText marks this clip as one the app copied itself, so it must not
        // be offered.
        ClipboardShareDetector.lastClipboardText = own;
        clipboard.setPrimaryClip(ClipData.newPlainText("Label", own));
        Robolectric.buildActivity(MainTabActivity.class).setup();
        // An outside address that is not built on the app's URL must not be offered either.
        clipboard.setPrimaryClip(ClipData.newPlainText("Label", "https://example.org/s/abc"));
        Robolectric.buildActivity(MainTabActivity.class).setup();
        // waitUntil stays false when the condition never holds, so this checks that neither start
        // showed a dialog.
        assertFalse(Screen.waitUntil(() -> ShadowDialog.getLatestDialog() != null));
    }

    /** A scanned code opens the dialog only when it starts with the share address. */
    @Test
    public void scannedCodeNeedsTheShareAddress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClipboardShareDetector detector = new ClipboardShareDetector(activity);
        // An empty code is refused, and so is a code with the share address in its middle; neither
        // shows a dialog.
        assertFalse(detector.tryShowShareDialog(""));
        assertFalse(detector.tryShowShareDialog("see " + HttpServerConfig.getShareUrl() + "Kq02"));
        assertNull(ShadowDialog.getLatestDialog());
        // Only a code that begins with getShareUrl() is accepted. This check uses getShareUrl(),
        // not the message URL used in the clipboard tests.
        assertTrue(detector.tryShowShareDialog(HttpServerConfig.getShareUrl() + "Kq02"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
