/*
 * Tests BaseActivity behaviour through a CarouselMapActivity: the go-to-login broadcast and the
 * handling of scan results in onActivityResult. open() builds and resumes the screen and keeps its
 * controller in a field, which pauseScreen uses after each case.
 */
package mind.yushu.com.mindmap.baseui;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.CarouselMapActivity;
import mind.yushu.com.mindmap.main.settings.upgrade.ScannerCodeLoginActivity;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Stays null if a case never calls open(), which pauseScreen checks for.
     */
    private ActivityController<CarouselMapActivity> controller;

    /** Each test's screen, paused after it so its go-to-login receiver (in an app-wide manager) leaves with it. */
    private BaseActivity open() {
        controller = Robolectric.buildActivity(CarouselMapActivity.class).setup();
        return controller.get();
    }

    @After
    public void pauseScreen() {
        // The token case pauses the screen itself, so the screen is only paused here while it is
        // still resumed.
        if (controller != null && controller.get().isResumed()) {
            controller.pause();
        }
    }

    /**
     * Builds the result intent of a scan, with the scanned text under the "codedContent" extra.
     */
    private static Intent scanned(String code) {
        return new Intent().putExtra("codedContent", code);
    }

    /** A token-expired broadcast asks the signed-out user to sign in, but only on the resumed screen. */
    @Test
    public void tokenExpiredPromptsLoginOnlyWhileResumed() {
        BaseActivity screen = open();
        Screen.idle(100);
        // The 100 ms idle after the broadcast lets its delivery run on the main looper before the
        // check.
        AppBroadcastManager.getInstance().sendBroadcast("APP_Definition_ACTION_RECEIVE_GOTO_LOGIN");
        Screen.idle(100);
        // getNextStartedActivity also takes the intent off the shadow's list, so the null check
        // below sees only what the second broadcast started.
        assertNotNull(shadowOf(screen).getNextStartedActivity());

        controller.pause();
        AppBroadcastManager.getInstance().sendBroadcast("APP_Definition_ACTION_RECEIVE_GOTO_LOGIN");
        Screen.idle(100);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void scannedCodesGoToTheHandlerTheirPrefixNames() {
        BaseActivity screen = open();

        // A code made of the login prefix plus "k1" starts ScannerCodeLoginActivity and passes it
        // the whole code, prefix included.
        screen.onActivityResult(0, Activity.RESULT_OK, scanned(HttpServerConfig.getLoginCodePrefix() + "k1"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScannerCodeLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(HttpServerConfig.getLoginCodePrefix() + "k1", next.getStringExtra("APP_Definition_SCANNER_CODE_LOGIN_URL_VALUE_KEY"));

        // "hello" has no prefix the screen knows: it shows the invalid-code toast and starts
        // nothing.
        screen.onActivityResult(0, Activity.RESULT_OK, scanned("hello"));
        assertEquals(screen.getString(R.string.invalid_decoded_code), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void anEmptyScanIsRejected() {
        BaseActivity screen = open();
        // An empty code takes the same path as an unknown one.
        screen.onActivityResult(0, Activity.RESULT_OK, scanned(""));
        assertEquals(screen.getString(R.string.invalid_decoded_code), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
