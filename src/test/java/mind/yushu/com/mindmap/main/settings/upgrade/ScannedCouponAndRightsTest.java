/*
 * Checks two member screens against a server started for each test, with a user signed in through
 * PaySupport beforehand. A coupon scanned on PaymentActivity is looked up, shown in a dialog and
 * received, and VipAllRightsActivity renders the server's rights table. No camera is used: scan()
 * feeds the scanner's result straight into the page's onActivityResult.
 */
package mind.yushu.com.mindmap.main.settings.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import backend.PaySupport;
import backend.Store;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.payment.PaymentActivity;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScannedCouponAndRightsTest {

    private BackendServer server;
    private Store.User user;

    @Before
    public void startServer() throws IOException {
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        // Signs in 8613800007777; a coupon confirmed later must get this user's id as its owner.
        user = PaySupport.signIn(server, "8613800007777");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    private static void scan(Activity page, String code) {
        // Delivers what the scanner would return, with RESULT_OK: a codedContent extra holding the
        // coupon URL prefix plus the code.
        shadowOf(page).callOnActivityResult(0, Activity.RESULT_OK,
                new Intent().putExtra("codedContent", HttpServerConfig.getCouponUrlPrefix() + code));
    }

    /** A scanned coupon the server doesn't know is refused; a known one is shown, received on confirming, and the payment page opens. */
    @Test
    public void scannedCouponIsReceived() {
        // Only COUPON000002 is known to the server, so the first scan below must be refused.
        server.store().shop.addCoupon("COUPON000002", "20 off", "20.00");
        PaymentActivity page = Robolectric.buildActivity(PaymentActivity.class).setup().get();

        scan(page, "NO-SUCH-COUPON");
        assertTrue(Screen.waitUntil(() -> "code not found".equals(ShadowToast.getTextOfLatestToast())));

        scan(page, "COUPON000002");
        // The dialog opens only after the server answers, so the test waits until it exists and is
        // showing.
        assertTrue(Screen.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("20 off", ((TextView) dialog.findViewById(R.id.tv_coupon_title)).getText().toString());
        // tv_comfit confirms, after which the server sets the coupon's owner to this user.
        dialog.findViewById(R.id.tv_comfit).performClick();
        assertTrue(Screen.waitUntil(() -> user.id.equals(server.store().shop.coupon("COUPON000002").ownerId)));
        // The page opens when the server's answer reaches the app, a moment after the server has it.
        assertTrue(Screen.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null));
        assertEquals(PaymentActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** The rights page shows every member right and, for each membership price, which it includes. */
    @Test
    public void rightsPageShowsServerRightsTable() {
        VipAllRightsActivity page = Robolectric.buildActivity(VipAllRightsActivity.class).setup().get();
        // The table is filled from the server, so the test waits for one of its right names before
        // reading every text.
        assertTrue(Screen.waitUntil(() -> Screen.findText(page.getWindow().getDecorView(), "Custom watermark") != null));
        List<String> texts = Screen.texts(page.getWindow().getDecorView());
        assertTrue(texts.containsAll(java.util.Arrays.asList("Unlimited nodes", "Image export", "1 month", "1 year")));
        assertEquals(5, Collections.frequency(texts, "\u2713"));
        assertEquals(1, Collections.frequency(texts, "-"));
    }
}
