/*
 * Checks the M-bean account page against a local BackendServer where start signs in one user with
 * 12 M-beans. Earnings (mcoins) are set on the server's user record before the activity is built.
 * Tests then wait for the page's text views to show the server's values. Cash-out goes through
 * CashOutDialog, found in the support fragment manager with its class name as tag. Its form is
 * filled by view id and submitted.
 */
package mind.yushu.com.mindmap.main.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.dialog.CashOutDialog;
import backend.BackendServer;
import backend.PaySupport;
import backend.Store;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My M-bean account against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    private BackendServer server;
    /**
     * The server-side record; setting its fields decides what the page loads.
     */
    private Store.User user;

    @Before
    public void start() throws Exception {
        // Hawk is built before any screen so storage calls during setup find it ready.
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        server = BackendServer.start();
        // Set after start because the root is only known once the server runs.
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        user = PaySupport.signIn(server, "8613800138000");
        // Shown on the page as "12" in both tests.
        user.mbeans = 12;
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    /**
     * Reads a TextView's text by id; the cast fails if the id names another kind of view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Replaces the whole text of the EditText with that id.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The page shows the balance and earnings; a cash-out above the earnings is refused, one within them is paid and the page shows what is left. */
    @Test
    public void showsBalanceAndCashesOutEarnings() {
        // 30 earnings: a request of 50 is above them, and a request of 20 leaves 10.
        user.mcoins = 30;
        MyAccountActivity screen = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        // Waits on earnings because the page fills in after setup returns; the M-bean count is
        // read once they show.
        assertTrue(Screen.waitUntil(() -> text(root, R.id.tv_earnings).equals("30")));
        assertEquals("12", text(root, R.id.tv_m_bean_num));

        root.findViewById(R.id.ll_click_cash_out).performClick();
        // The idle lets the dialog fragment's transaction commit before it is looked up by tag.
        Screen.idle(10);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(CashOutDialog.class.getName());
        View form = dialog.requireDialog().getWindow().getDecorView();
        type(form, R.id.et_bank_card_name, "Ann Lee");
        type(form, R.id.et_bank_card_num, "6222000011112222");
        type(form, R.id.et_bank_info, "City Bank");
        type(form, R.id.et_cash_out_num, "50");
        form.findViewById(R.id.btn_submit).performClick();
        // 50 is more than 30, so the request is refused with this toast and the same form is used
        // for the second try.
        assertTrue(Screen.waitUntil(() -> "amount exceeds your earnings".equals(ShadowToast.getTextOfLatestToast())));
        type(form, R.id.et_cash_out_num, "20");
        form.findViewById(R.id.btn_submit).performClick();
        // 30 − 20 = 10 is shown once the payout is accepted.
        assertTrue(Screen.waitUntil(() -> text(root, R.id.tv_earnings).equals("10")));
        // Either state counts as closed, since removal may still be in progress.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
    }

    /** Without earnings the cash-out dialog is not offered. */
    @Test
    public void noEarningsNoCashOut() {
        // mcoins is not set here, unlike the test above.
        MyAccountActivity screen = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        assertTrue(Screen.waitUntil(() -> text(root, R.id.tv_m_bean_num).equals("12")));
        root.findViewById(R.id.ll_click_cash_out).performClick();
        assertEquals(screen.getString(R.string.you_current_account_un_cash_out), ShadowToast.getTextOfLatestToast());
        // Besides the toast, no dialog fragment was added under that tag.
        assertEquals(null, screen.getSupportFragmentManager().findFragmentByTag(CashOutDialog.class.getName()));
    }
}
