/*
 * Tests the membership checks in MembershipGate against a local backend. Before each case a
 * BackendServer starts, its root goes into the HttpServerConfig system property, and a phone
 * number signs in. After each case the server stops and the property is cleared. Each case first
 * opens the VipAllRightsActivity page through front(). The dialogs the gate shows and the pages it
 * starts are then read through that page's Robolectric shadow.
 */
package membership;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import backend.BackendServer;
import backend.PaySupport;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.payment.PaymentActivity;
import mind.yushu.com.mindmap.main.settings.upgrade.VipAllRightsActivity;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;
import ui.dialog.TitleMessageDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MembershipGateTest {

    private BackendServer server;

    @Before
    public void startServer() throws IOException {
        server = BackendServer.start();
        // Set before PaySupport.signIn runs, and cleared again in stopServer, so the property only
        // points at this case's server while the case runs.
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        PaySupport.signIn(server, "8613800009999");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    private static Activity front() {
        // setup() takes the page through create, start and resume; the 100 ms idle then runs the
        // main-looper tasks its start posted, before any gate check.
        Activity page = Robolectric.buildActivity(VipAllRightsActivity.class).setup().get();
        Screen.idle(100);
        return page;
    }

    /** A free user who already has a map is stopped by the membership dialog, whose button leads to the payment page. */
    @Test
    public void freeUserIsStoppedAndSentToPayment() {
        Activity page = front();
        // A count of 0 passes without a dialog; a count of 1 is refused and shows the membership
        // dialog read below.
        assertTrue(MembershipGate.checkCreateLimit(0));
        assertFalse(MembershipGate.checkCreateLimit(1));
        // getLatestDialog returns the last dialog shown, so the cast only holds if the gate's
        // dialog was the last one.
        TitleMessageDialog dialog = (TitleMessageDialog) ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.Mind_Upgrade_General_Tips), dialog.getMessageView().getText().toString());
        dialog.getPositiveButton().performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** Free users get the free-version watermark and can't set their own; a member (made so by this test) can. */
    @Test
    public void watermarkFollowsMembership() {
        Activity page = front();
        assertEquals(page.getString(R.string.Free_user_watermark), MembershipGate.getWatermarkText());
        assertTrue(MembershipGate.checkCustomWatermark("", null));
        assertFalse(MembershipGate.checkCustomWatermark("Mine", null));

        // The expiry is in seconds: now / 1000 plus 30 × 86400 = 2,592,000 s, thirty days ahead,
        // which makes this user a member for the rest of the case.
        MindMe.get().setMemberExpire(System.currentTimeMillis() / 1000 + 30 * 86400L);
        assertTrue(MembershipGate.checkCustomWatermark("Mine", null));
        assertEquals(page.getString(R.string.app_name), MembershipGate.getWatermarkText());
    }

    /** Logged out, the login checks send the user to log in; a logged-out user may still make the first node. */
    @Test
    public void loggedOutUserIsSentToLogin() {
        // Clears the user signed in by startServer before the page opens, with empty strings and
        // -1 ids.
        MindMe.get().resetUser("", "", -1L, 0, -1L, 0, "", "", "", 0, 0);
        Activity page = front();
        assertTrue(MembershipGate.checkNodeLoginLimit(0));
        assertFalse(MembershipGate.checkLoggedIn());
        String next = shadowOf(page).getNextStartedActivity().getComponent().getClassName();
        // Matched by package prefix, so any page in the login package passes.
        assertTrue(next, next.startsWith("mind.yushu.com.mindmap.main.settings.login."));
    }
}
