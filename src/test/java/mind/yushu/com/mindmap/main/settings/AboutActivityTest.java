/*
 * Drives the about screen under Robolectric against a local BackendServer. The server's root
 * reaches the app through the HttpServerConfig server-root system property, which is set in start
 * and cleared in stop, so each test gets a fresh server. Rows are found and tapped by their
 * visible text. Screen.waitUntil then polls for results that arrive asynchronously: toasts,
 * dialogs or stored download flags. Publishing a release on the server's store, or building a
 * check result by hand, decides what the update check offers. The hidden environment switches
 * appear after ten taps on the RoundImageView icon. The last test resets Config.networkEnvironment
 * in a finally block because that static value outlives the test.
 */
package mind.yushu.com.mindmap.main.settings;

import android.provider.Settings;
import android.view.View;
import android.widget.Switch;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import backend.BackendServer;

import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.http.download.apk.DownLoadApkDialog;
import mind.yushu.com.mindmap.core.storage.ShareMapDb;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.widget.RoundImageView;
import mind.yushu.com.mindmap.viewmodel.datatype.NetworkEnvironment;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CheckVersionResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The about screen and its update check. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * A new server per test; its root() is the prefix every app address is expected to start with.
     */
    private BackendServer server;

    @Before
    public void start() throws IOException {
        // Writes a fixed ANDROID_ID into secure settings before any screen is built, so code that
        // reads the device id gets the same value in every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        // Hawk is built on the test application before any activity is created, so storage calls
        // made during setup find it initialised.
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        server = BackendServer.start();
        // Set after start because the port, and so root(), is only known once the server runs.
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
    }

    @After
    public void stop() {
        // Stopping the server and clearing the property keeps later tests from pointing at a
        // closed port.
        server.stop();
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    /** Taps the row that shows text (the nearest view that takes taps). */
    private static void tapRow(View root, String text) {
        // findText returns the text view itself, which usually has no listener of its own.
        View row = Screen.findText(root, text);
        // Walks up to the first ancestor with a click listener. If none has one, the walk ends in
        // an exception, so the text must sit inside a clickable row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** The update row says there is none at first; once a newer release is out it offers it with its notes and Update downloads it. */
    @Test
    public void updateCheckOffersANewerRelease() {
        // setup() runs create, start and resume, so the rows and their listeners exist before the
        // first tap.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        tapRow(root, activity.getString(R.string.Mind_About_New_Version_Title));
        // Before any release is published, the check ends in the no-new-version toast; the toast
        // is polled for because the answer comes back asynchronously.
        assertTrue(Screen.waitUntil(() -> activity.getString(R.string.Mind_About_New_Version_Without).equals(ShadowToast.getTextOfLatestToast())));

        // Publishes version 9.0 with notes and a three-byte file. The screen reports v1.0, so this
        // release is higher than the installed one.
        server.store().publishRelease("9.0", "Faster maps", new byte[]{1, 2, 3});
        tapRow(root, activity.getString(R.string.Mind_About_New_Version_Title));
        // The dialog shows up asynchronously; the wait confirms it exists, is showing and holds
        // the notes before anything else is looked up in it.
        assertTrue(Screen.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("Faster maps")));
        // The heading is the check-title string with "v" and the version appended, here giving
        // v9.0.
        assertNotNull(Screen.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.update_version_check_title) + "v9.0"));
        Screen.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.update_button_update_title)).performClick();
        // The file lives at root + r/apk/mindmap-<version>.apk. The download finishes in the
        // background, so this waits for ShareMapDb to mark that URL as downloaded.
        assertTrue(Screen.waitUntil(() -> ShareMapDb.getUrlIsDownLoadSusscess(server.root() + "r/apk/mindmap-9.0.apk")));
    }

    /** An update whose file the server does not have is not kept as downloaded; the download error shows. */
    @Test
    public void aMissingUpdateFileIsNotKeptAsDownloaded() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String url = server.root() + "r/apk/mindmap-9.1.apk";
        // The check result is built by hand and nothing is published, so the server has no file at
        // this URL.
        CheckVersionResponseData data = new CheckVersionResponseData(null);
        data.setNewVersion("9.1");
        data.setUrl(url);
        data.setDirectDownloadLink(true);
        // Opens the update dialog directly for that result, skipping the version check.
        new DownLoadApkDialog(data).Show(url, activity);
        Screen.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.update_button_update_title)).performClick();
        // The failed download ends in the download-error toast, polled for because it arrives
        // asynchronously.
        assertTrue(Screen.waitUntil(() -> activity.getString(R.string.download_apk_error).equals(ShadowToast.getTextOfLatestToast())));
        // After the failure the URL's downloaded flag is still false.
        assertFalse(ShareMapDb.getUrlIsDownLoadSusscess(url));
    }

    /** Shows the version, opens the privacy policy, and ten taps on the icon (not nine) show the backend switches. */
    @Test
    public void versionPrivacyAndHiddenSwitches() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The version row joins the app name, a space and v1.0.
        assertNotNull(Screen.findText(root, activity.getString(R.string.About_App_Name) + " v1.0"));

        Screen.findText(root, activity.getString(R.string.Mind_Upgrade_Privacy_Policy)).performClick();
        // getNextStartedActivity reads the intent Robolectric recorded, so WebLoadActivity is
        // checked without being launched.
        assertEquals(WebLoadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        View icon = Screen.find(root, RoundImageView.class);
        // Nine taps are one short of the count that reveals the switches.
        for (int i = 0; i < 9; i++) {
            icon.performClick();
        }
        // This row label exists only once the switches are shown.
        assertNull(Screen.findText(root, "线上正式环境"));
        // The tenth tap reveals them.
        icon.performClick();
        assertNotNull(Screen.findText(root, "线上正式环境"));
    }

    /** The environment picked on the hidden switch is read back at the next start; with the server-root setting every address stays on that server. */
    @Test
    public void pickedEnvironmentIsReadBackAndAddressesFollowTheServerRoot() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Ten taps reveal the switches, as in the test above.
        for (int i = 0; i < 10; i++) {
            Screen.find(root, RoundImageView.class).performClick();
        }
        // The switch is looked up inside the label's parent, so the label and its switch must
        // share that parent.
        Screen.find((View) Screen.findText(root, "开发环境").getParent(), Switch.class).performClick();
        try {
            ((MindMapApplication) RuntimeEnvironment.getApplication()).onCreate();
            assertEquals(NetworkEnvironment.DEVELOPMENT, Config.networkEnvironment);
            // The login-code prefix uses the ysmind scheme; replacing it with http lets it be
            // compared to the http server root like the others.
            for (String url : new String[]{HttpServerConfig.getMessageUrl(), HttpServerConfig.getShareUrl(), HttpServerConfig.getShareGroupShareQrCodeUrl(), HttpServerConfig.getFcodeUrlPrefix(),
                    HttpServerConfig.getCouponUrlPrefix(), HttpServerConfig.getCrispsUrlPrefix(), HttpServerConfig.getLoginCodePrefix().replace("ysmind", "http")}) {
                // Passing url as the message names the address that fails.
                assertTrue(url, url.startsWith(server.root()));
            }
        } finally {
            // Restores RELEASE even when an assertion fails, since the static would otherwise
            // carry DEVELOPMENT into later tests.
            Config.networkEnvironment = NetworkEnvironment.RELEASE;
        }
    }
}
