/*
 * Walks the web-login QR flow from the Me tab to ScannerCodeLoginActivity against a server started
 * for each test. Before each test a user is signed in and a waiting web client is registered under
 * a login-code URL. scan() plays each hop by hand: the scan button starts the Permission activity,
 * a granted result makes the tab start CaptureActivity, and the scanner's result makes the tab
 * start the login screen, which the helper builds and returns. The tests then confirm or cancel on
 * that screen and read the outcome from the server's record for the URL.
 */
package mind.yushu.com.mindmap.main.settings.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.PaySupport;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.MainTabActivity;
import mind.yushu.com.mindmap.main.SettingTabViewAcitivity;
import mind.yushu.com.mindmap.main.helper.Permission;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;
import mind.yushu.com.zxing.android.CaptureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning a web client's login QR code on the Me tab, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScannerCodeLoginActivityTest {

    private BackendServer server;
    private String userId;
    private String url;

    @Before
    public void start() throws Exception {
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        userId = PaySupport.signIn(server, "8613800138000").id;
        // The URL the app must recognise as a login code: the app's login-code prefix plus w1.
        url = HttpServerConfig.getLoginCodePrefix() + "w1";
        // Registers a waiting web client under that URL, so the scanned code has a client to log
        // in.
        server.store().showLoginQr(url, 3, "Chrome");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    /** The Me tab's scan button, the camera permission granted, and the scanner's reading of the code: the screen that follows. */
    private ScannerCodeLoginActivity scan(String code) {
        ActivityController<SettingTabViewAcitivity> controller = Robolectric.buildActivity(SettingTabViewAcitivity.class).create();
        // Set after create() and before start() and resume(), so code that reads
        // MainTabActivity.activity in those steps sees this tab.
        MainTabActivity.activity = controller.get();
        SettingTabViewAcitivity tab = controller.start().resume().visible().get();
        Screen.find(tab.getWindow().getDecorView(), MindButton.class).performClick();
        Permission permission = Robolectric.buildActivity(Permission.class, shadowOf(tab).getNextStartedActivity()).create().get();
        // Answers the permission request with all three results granted, after which the tab
        // starts the scanner.
        permission.onRequestPermissionsResult(99, Permission.storageAndCameraPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent scanner = shadowOf(tab).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // Returns the scanned text to the tab as the scanner would, which makes the tab start
        // ScannerCodeLoginActivity.
        shadowOf(tab).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("codedContent", code));
        return Robolectric.buildActivity(ScannerCodeLoginActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
    }

    /** The scanned code names the waiting web client; confirming logs it in as me. */
    @Test
    public void scannedCodeLogsInTheWebClient() {
        ScannerCodeLoginActivity screen = scan(url);
        // The client's details load from the server; the Web label shows they have arrived.
        assertTrue(Screen.waitUntil(() -> Screen.findText(screen.getWindow().getDecorView(), "Web") != null));
        Screen.findText(screen.getWindow().getDecorView(), screen.getString(R.string.Global_Login)).performClick();
        assertTrue(Screen.waitUntil(screen::isFinishing));
        assertEquals(screen.getString(R.string.scanner_code_login_success), ShadowToast.getTextOfLatestToast());
        // The server now records this user as logged in on that web client.
        assertEquals(userId, server.store().webLoginUser(url));
    }

    /** Cancelling leaves the web client logged out; a used-up code is refused. */
    @Test
    public void cancelledOrUsedCodeLogsNothingIn() {
        ScannerCodeLoginActivity screen = scan(url);
        assertTrue(Screen.waitUntil(() -> Screen.findText(screen.getWindow().getDecorView(), "Web") != null));
        Screen.findText(screen.getWindow().getDecorView(), screen.getString(R.string.Global_Cancel)).performClick();
        assertTrue(Screen.waitUntil(screen::isFinishing));
        // Cancelling logs nobody in.
        assertNull(server.store().webLoginUser(url));

        ScannerCodeLoginActivity again = scan(url);
        // The same code scanned again after a cancel is refused: the screen closes with the fail
        // toast.
        assertTrue(Screen.waitUntil(again::isFinishing));
        assertEquals(again.getString(R.string.scanner_code_login_fail), ShadowToast.getTextOfLatestToast());
    }
}
