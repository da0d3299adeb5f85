/*
 * Tests the member center UpgradeActivity against a server started for each test, with a freshly
 * signed-in user. It covers the listed prices and payment methods, the order placed by paying, and
 * a coupon chosen on DiscountActivity. open() first fetches the payment methods through MindFacade
 * and builds the page only once PayInfoManager holds them; it then waits for the price rows.
 * Amounts are found by the text on the pay button.
 */
package mind.yushu.com.mindmap.main.settings.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

import backend.BackendServer;
import backend.PayApi;
import backend.PaySupport;
import backend.Store;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.viewmodel.core.vip.PayInfoManager;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundPaymentMethodPacketData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    private BackendServer server;
    private Store.User user;

    @Before
    public void startServer() throws IOException {
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        user = PaySupport.signIn(server, "8613800004321");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    /** The member center, after the payment methods are fetched as the home page does at start. */
    private static UpgradeActivity open() {
        // The callback is empty; the test waits instead for PayInfoManager's list to become
        // non-null.
        MindFacade.get().sendGetPaymentMethodRequest(data -> {
        }, new HttpOutboundPaymentMethodPacketData("cn", "cn"));
        assertTrue(Screen.waitUntil(() -> PayInfoManager.get().getPaymentMethodList() != null));
        UpgradeActivity page = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        // 1 year appears only once the prices have loaded, so the page is returned ready to tap.
        assertTrue(Screen.waitUntil(() -> Screen.findText(page.getWindow().getDecorView(), "1 year") != null));
        return page;
    }

    private static View payButton(Activity page, String amount) {
        return Screen.findText(page.getWindow().getDecorView(), page.getString(R.string.Mind_Upgrade_Pay) + "\uffe5" + amount);
    }

    /** Member center: the server's prices and payment methods are listed; paying by WeChat places an unpaid membership order for the chosen price. */
    @Test
    public void listsPricesAndMethodsAndPayingPlacesUnpaidOrder() {
        UpgradeActivity page = open();
        View root = page.getWindow().getDecorView();
        List<String> texts = Screen.texts(root);
        assertTrue(texts.contains("Alipay"));
        assertTrue(texts.contains("WeChat Pay"));
        assertTrue(texts.contains("\uffe518"));
        assertTrue(texts.contains("\uffe598"));

        ((View) Screen.findText(root, "1 year").getParent().getParent()).performClick();
        ((View) Screen.findText(root, "WeChat Pay").getParent()).performClick();
        // The 1 year row and WeChat Pay were chosen above, each clicked through the view that
        // holds its text, so the button reads 98.00.
        payButton(page, "98.00").performClick();

        // The order is placed asynchronously, and exactly one must exist.
        assertTrue(Screen.waitUntil(() -> server.store().shop.orders().size() == 1));
        PayApi.Order order = server.store().shop.orders().get(0);
        assertEquals(0, order.orderType);
        assertEquals("wechatpay", order.method);
        // The 1 year price is at index 1 of the price list, so its id must be the order's priceId.
        assertEquals(PayInfoManager.get().getVipPriceList().getList().get(1).getId(), order.priceId);
        // Placing the order doesn't pay it, so the user isn't upgraded yet.
        assertFalse(order.paid);
        assertFalse(MindMe.get().isUpgrade());
    }

    /** The coupon page lists the user's coupons for the chosen price; the one picked and used comes back and lowers the total. */
    @Test
    public void couponChosenOnCouponPageLowersTotal() {
        // The user owns two coupons: 5 off and 10 off.
        server.store().shop.addCoupon("COUPON000002", "5 off", "5.00");
        server.store().shop.coupon("COUPON000002").ownerId = user.id;
        server.store().shop.addCoupon("COUPON000001", "10 off", "10.00");
        server.store().shop.coupon("COUPON000001").ownerId = user.id;
        UpgradeActivity page = open();
        // With no coupon applied, the default price is 18.00.
        assertTrue(payButton(page, "18.00") != null);

        ((View) Screen.findText(page.getWindow().getDecorView(), page.getString(R.string.discount_title)).getParent()).performClick();
        // The discount row starts DiscountActivity; Robolectric records the intent, so the page is
        // built from it.
        Intent request = shadowOf(page).getNextStartedActivity();
        assertEquals(DiscountActivity.class.getName(), request.getComponent().getClassName());
        DiscountActivity coupons = Robolectric.buildActivity(DiscountActivity.class, request).setup().get();
        assertTrue(Screen.waitUntil(() -> Screen.findText(coupons.getWindow().getDecorView(), "10 off") != null));
        ((View) Screen.findText(coupons.getWindow().getDecorView(), "10 off").getParent().getParent()).performClick();
        Screen.findText(coupons.getWindow().getDecorView(), coupons.getString(R.string.used_button)).performClick();
        assertTrue(coupons.isFinishing());

        // Returns the coupon page's result to the member center as onActivityResult; 18.00 minus
        // the 10.00 coupon gives 8.00.
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        assertTrue(Screen.waitUntil(() -> payButton(page, "8.00") != null));
    }
}
