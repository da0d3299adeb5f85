/*
 * Exercises the payment screen's three tabs, membership, M-beans and activation codes, chosen by
 * the index extra, against a local backend with a signed-in user. Orders placed here are never
 * paid, so the cases check the order records and that the user's membership and balance stay as
 * they were. Activation cases add codes to the server store and check the days they grant and how
 * a held code's cell looks. Helpers open a tab, return a fragment's view, test for visible text
 * and wait for the single order.
 */
package mind.yushu.com.mindmap.main.payment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import app.payment.ui.MBeanPaymentFragment;
import app.payment.ui.PaymentFragment;
import app.ui.IntentKeys;
import backend.BackendServer;
import backend.PayApi;
import backend.PaySupport;
import backend.Store;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.payment.fragment.ActivationCodeFragment;
import mind.yushu.com.mindmap.main.payment.toolkit.GooglePayTookit;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    private BackendServer server;
    /**
     * The server's record of the signed-in user; its memberExpire and mbeans fields are read after
     * each action to check what the server granted.
     */
    private Store.User user;

    @Before
    public void startServer() throws IOException {
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        user = PaySupport.signIn(server, "8613800005678");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    private static PaymentActivity open(int tab) {
        // The index extra picks the opening tab: 0 membership, 1 M-beans, 2 activation codes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra(IntentKeys.getIndexKey(), tab);
        PaymentActivity page = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        // The short idle lets the tab's fragment attach before callers look for it.
        Screen.idle(100);
        return page;
    }

    /**
     * Returns the view of the first attached fragment of the given type, and fails the case when
     * none is shown.
     */
    private static View pageOf(PaymentActivity page, Class<? extends Fragment> type) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.requireView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private static boolean shows(PaymentActivity page, String text) {
        return Screen.findText(page.getWindow().getDecorView(), text) != null;
    }

    private PayApi.Order onlyOrder() {
        // The wait fails if the order count stays at zero or goes past one, so this also catches
        // duplicate orders.
        assertTrue(Screen.waitUntil(() -> server.store().shop.orders().size() == 1));
        return server.store().shop.orders().get(0);
    }

    /** The membership tab lists the server's prices and the chosen one's rights; paying places an order that stays unpaid, so the user stays free. */
    @Test
    public void membershipTabListsPricesAndPayingLeavesUserFree() {
        PaymentActivity page = open(0);
        assertTrue(Screen.waitUntil(() -> shows(page, "1 year")));
        View vip = pageOf(page, PaymentFragment.class);
        List<String> texts = Screen.texts(vip);
        assertTrue(texts.contains("\uffe518.00"));
        // Before a price is picked, Image export is listed and Custom watermark is not, because
        // the listed rights follow the selected price.
        assertTrue(texts.contains("Image export"));
        assertFalse(texts.contains("Custom watermark"));

        ((View) Screen.findText(vip, "1 year").getParent().getParent()).performClick();
        assertTrue(Screen.texts(vip).contains("Custom watermark"));
        vip.findViewById(R.id.rl_pay_type_wechatpay).performClick();
        vip.findViewById(R.id.btn_payment).performClick();

        PayApi.Order order = onlyOrder();
        assertEquals(0, order.orderType);
        assertEquals("wechatpay", order.method);
        // 1 year is at index 1 of the price list the app loaded, so the order must carry that
        // price's id.
        assertEquals(GooglePayTookit.INSTANCE.getPriceList().getPrices().get(1).getId(), order.priceId);
        // Two seconds of idle give any late confirmation a chance to run; the order must still be
        // unpaid.
        Screen.idle(2000);
        assertFalse(order.paid);
        // A memberExpire of 0 means no membership was granted.
        assertEquals(0, user.memberExpire);
        assertFalse(MindMe.get().isUpgrade());
    }

    /** A logged-out user who taps pay is sent to log in, and no order is placed. */
    @Test
    public void loggedOutPayOpensLogin() {
        // Resetting with empty strings and -1 ids clears the app's local user, so the screen sees
        // no one logged in.
        MindMe.get().resetUser("", "", -1L, 0, -1L, 0, "", "", "", 0, 0);
        PaymentActivity page = open(0);
        assertTrue(Screen.waitUntil(() -> shows(page, "1 month")));
        pageOf(page, PaymentFragment.class).findViewById(R.id.btn_payment).performClick();
        String next = shadowOf(page).getNextStartedActivity().getComponent().getClassName();
        // Any login screen passes, as long as its class is in the login package.
        assertTrue(next, next.startsWith("mind.yushu.com.mindmap.main.settings.login."));
        assertTrue(server.store().shop.orders().isEmpty());
    }

    /** The M-bean tab shows the balance and the server's packs; buying one places an M-bean order that stays unpaid, so the balance stays. */
    @Test
    public void mBeanTabListsPacksAndBuyingLeavesBalance() {
        PaymentActivity page = open(1);
        // Opening on tab 1 marks the M-bean selector and hides the membership selector.
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_m_bean_pay_select).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_upgrade_vip_select).getVisibility());
        assertTrue(Screen.waitUntil(() -> shows(page, "500 M-beans")));
        View beans = pageOf(page, MBeanPaymentFragment.class);
        // The server starts this user with no M-beans.
        assertEquals("0", ((TextView) beans.findViewById(R.id.tv_my_beans_size)).getText().toString());
        assertTrue(Screen.texts(beans).contains("10.00" + page.getString(R.string.monetary_unit)));

        beans.findViewById(R.id.rl_pay_type_wechatpay).performClick();
        beans.findViewById(R.id.btn_payment).performClick();

        PayApi.Order order = onlyOrder();
        // M-bean orders carry type 3, where the membership order above carried 0.
        assertEquals(3, order.orderType);
        assertEquals("wechatpay", order.method);
        // The order must use the first pack of the app's M-bean price list.
        assertEquals(GooglePayTookit.INSTANCE.getPricesBean().getPrices().get(0).getId(), order.priceId);
        assertFalse(order.paid);
        assertEquals(0, user.mbeans);
    }

    /** The activation tab refuses an empty code and a code the server doesn't know. */
    @Test
    public void activationTabRefusesEmptyAndUnknownCodes() {
        PaymentActivity page = open(2);
        View codes = pageOf(page, ActivationCodeFragment.class);
        View activate = Screen.findText(codes, page.getString(R.string.Global_Activation));
        activate.performClick();
        // An empty code is refused with a toast before any request is sent.
        assertEquals(page.getString(R.string.activation_is_null_message), ShadowToast.getTextOfLatestToast());

        Screen.find(codes, EditText.class).setText("NOT-A-CODE");
        activate.performClick();
        assertTrue(Screen.waitUntil(() ->
                page.getString(R.string.activation_err_message).equals(ShadowToast.getTextOfLatestToast())));
        // An unknown code shows an error toast and never reaches the confirmation dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, user.memberExpire);
    }

    /** A code the user holds (put on the server by this test) is listed, and activating it adds its days of membership. */
    @Test
    public void heldActivationCodeIsListedAndAddsMembership() {
        server.store().shop.addActivationCode("GIFT-2024-0001", "Gift", 31);
        // Setting the owner makes the code show up in this user's held codes.
        server.store().shop.fcode("GIFT-2024-0001").ownerId = user.id;
        PaymentActivity page = open(2);
        View codes = pageOf(page, ActivationCodeFragment.class);
        assertTrue(Screen.waitUntil(() -> Screen.texts(codes).contains("Gift")));
        // The held code is filled into the input field once listed.
        assertEquals("GIFT-2024-0001", Screen.find(codes, EditText.class).getText().toString());

        Screen.findText(codes, page.getString(R.string.Global_Activation)).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first tap opens a confirmation dialog; tapping its Activation button is what sends
        // the code.
        Screen.findText(dialog.getWindow().getDecorView(), page.getString(R.string.Global_Activation)).performClick();
        assertTrue(Screen.waitUntil(() ->
                page.getString(R.string.activation_success_message).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(server.store().shop.fcode("GIFT-2024-0001").used);
        // The code grants 31 days on top of no membership, so the new expiry is at least now plus
        // 31 days, one day clear of the 30-day bound.
        assertTrue(user.memberExpire > System.currentTimeMillis() / 1000 + 30 * 86400L);
    }

    /** A held code's cell shows the unselected background, and a tap gives it the selected one. */
    @Test
    public void tappingAHeldCodesCellGivesItTheSelectedBackground() {
        server.store().shop.addActivationCode("GIFT-2024-0002", "Gift", 31);
        server.store().shop.fcode("GIFT-2024-0002").ownerId = user.id;
        PaymentActivity page = open(2);
        View codes = pageOf(page, ActivationCodeFragment.class);
        assertTrue(Screen.waitUntil(() -> Screen.texts(codes).contains("Gift")));
        // The clickable cell is the label's grandparent, and its background is a GradientDrawable
        // whose fill colour marks selection.
        View cell = (View) Screen.findText(codes, "Gift").getParent().getParent();
        assertEquals(0xFFFFFFFF, ((GradientDrawable) cell.getBackground()).getColor().getDefaultColor());

        cell.performClick();
        // One tap switches the fill from white to 0xFFFDEBE7.
        assertEquals(0xFFFDEBE7, ((GradientDrawable) cell.getBackground()).getColor().getDefaultColor());
    }
}
