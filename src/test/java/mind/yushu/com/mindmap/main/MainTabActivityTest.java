/*
 * Drives the main tab screen under Robolectric against a local backend server that is started
 * before each test and stopped after it. Setup passes the server's root to the app through a
 * system property, sets a fixed ANDROID_ID and builds the Hawk store before any activity is built.
 * Each test opens MainTabActivity, lets posted work run with Screen.idle or Screen.waitUntil, and
 * then checks the tab host, dialogs, toasts or window state. MainTabActivity.tabHost is read as a
 * static field, so every check reads the host of whichever activity was opened last.
 */
package mind.yushu.com.mindmap.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import backend.BackendServer;
import backend.PaySupport;
import backend.Session;
import host.Screen;
import messages.UploadMessageDialog;
import host.ShadowLocalActivityManager;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class MainTabActivityTest {

    /**
     * One server per test; its root URL is what HttpServerConfig.SERVER_ROOT_PROPERTY carries to
     * the app.
     */
    private BackendServer server;

    @Before
    public void startServer() throws IOException {
        server = BackendServer.start();
        // Set only after start(), because root() is known only once the server runs; stopServer
        // clears it so no later test reads the root of a stopped server.
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        // A fixed device id is written before any activity is built, so code that reads ANDROID_ID
        // gets the same value in every test.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        // The app builds its settings store once the privacy terms are accepted (a later start).
        com.orhanobut.hawk.Hawk.init(RuntimeEnvironment.getApplication()).build();
    }

    @After
    public void stopServer() {
        server.stop();
        // The property is cleared together with the stop, so the server and the setting that
        // points at it end at the same time.
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    /**
     * setup() creates, starts, resumes and shows the activity; the 300 ms idle then runs work
     * posted during start-up before the caller inspects the screen.
     */
    private static MainTabActivity open(Intent intent) {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        Screen.idle(300);
        return main;
    }

    /**
     * Each tab's content runs as a child activity of the LocalActivityManager, so the current
     * child's class tells which tab is on screen.
     */
    private static Class<?> shownTab(MainTabActivity main) {
        return main.getLocalActivityManager().getCurrentActivity().getClass();
    }

    /** A message the server pushed while another screen covered the tabs shows on Home on the way back. */
    @Test
    public void pushedMessageShowsOnReturnToTheTabs() {
        // The controller is kept rather than the activity because this test drives the lifecycle
        // by hand.
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup();
        Screen.idle(300);
        // Stopping first means the message is published while the tabs are in the background.
        main.pause().stop();
        server.store().publishMessage("Maintenance", "Sync pauses tonight", "");
        // Restart and resume make up the return path; the dialog is expected only after them, and
        // waitUntil polls until it appears.
        main.restart().resume();
        assertTrue(Screen.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UploadMessageDialog));
    }

    /** The tab bar switches between the five tabs, each showing its own screen; back twice leaves. */
    @Test
    public void tabBarSwitchesTabsAndBackTwiceExits() {
        MainTabActivity main = open(new Intent());
        // The tab widget must hold five children, with index 0, the Home tab, selected at open.
        assertEquals(5, MainTabActivity.tabHost.getTabWidget().getChildCount());
        assertEquals(0, MainTabActivity.tabHost.getCurrentTab());
        assertEquals(HomeTabViewActivity.class, shownTab(main));

        // Clicking the template button moves the host to index 2; the following asserts show that
        // the button's selected state moves with it and Home's is cleared.
        main.findViewById(R.id.main_tab_template).performClick();
        assertEquals(2, MainTabActivity.tabHost.getCurrentTab());
        assertEquals(TemplateTabViewNewAcitivity.class, shownTab(main));
        assertTrue(main.findViewById(R.id.main_tab_template).isSelected());
        assertFalse(main.findViewById(R.id.main_tab_home).isSelected());

        main.findViewById(R.id.main_tab_setting).performClick();
        assertEquals(SettingTabViewAcitivity.class, shownTab(main));

        // The first finish is turned into an exit-warning toast instead of closing; only the
        // second call, made while that warning still holds, leaves the activity finishing.
        main.finish();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.exit_system_toast), ShadowToast.getTextOfLatestToast());
        main.finish();
        assertTrue(main.isFinishing());
    }

    /** A user whose maps fill 90 % of the server's quota is warned when the main tabs open. */
    @Test
    public void nearlyFullStorageIsWarnedOfOnOpen() {
        PaySupport.signIn(server, "8613800005678");
        Session.map(server, "8613800005678", "Plan", "0123456789");
        // The quota is lowered after the map is stored. Against the 10-character map body, usage
        // then sits at or near the full quota before the screen opens, and opening it should bring
        // up the warning.
        server.store().storageQuota = 10;
        MainTabActivity main = open(new Intent());
        String warning = main.getString(R.string.store_space_full_warning);
        // The latest dialog must be showing and must also contain the warning text, so a dialog
        // left over from some other start-up step can't satisfy the check.
        assertTrue(Screen.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screen.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), warning) != null));
    }

    @Test
    public void backPressesTwoSecondsApartDoNotExit() {
        MainTabActivity main = open(new Intent());
        // This first call only arms the exit warning.
        main.finish();
        // The warning is undone on the IO queue two seconds later: move the clock, then let the queue reach it.
        Screen.idle(2300);
        // The marker task is queued after the clock has moved, so once it sets the flag the IO
        // queue has already got past the task that clears the warning.
        boolean[] queuePassed = {false};
        IOController.get().queueExecutTask(() -> queuePassed[0] = true);
        assertTrue(Screen.waitUntil(() -> queuePassed[0]));
        main.finish();
        // The second call warns again instead of closing, because the first call's window lapsed.
        assertFalse(main.isFinishing());
    }

    @Test
    public void batchModeSwapsTheTabBarForTheBatchBar() {
        MainTabActivity main = open(new Intent());
        // true hides the tab bar and shows the batch bar; the 100 ms idle lets the broadcast be
        // delivered before the checks.
        MainTabActivity.sendBatchOperationBroadcast(true);
        Screen.idle(100);
        assertEquals(View.GONE, main.findViewById(android.R.id.tabs).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_batch_operation).getVisibility());

        // false reverses the swap, bringing back the tab bar and hiding the batch bar.
        MainTabActivity.sendBatchOperationBroadcast(false);
        Screen.idle(100);
        assertEquals(View.VISIBLE, main.findViewById(android.R.id.tabs).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_batch_operation).getVisibility());
    }

    /** A new intent to the running tabs selects the tab it asks for. */
    @Test
    public void newIntentSelectsItsTab() {
        MainTabActivity main = open(new Intent());
        // This extra key carries the target tab index; 2 is the template tab, as the tab-bar test
        // shows.
        main.onNewIntent(new Intent().putExtra("APP_Definition_ACTION_MAIN_TAB_CURRENT_INDEX", 2));
        assertEquals(2, MainTabActivity.tabHost.getCurrentTab());
    }

    /** A mind:// link opens the template tab; the create-map link goes home and asks it to create a map. */
    @Test
    public void deepLinksSelectTheirTabs() {
        Intent selectTemplate = new Intent(Intent.ACTION_VIEW, Uri.parse("mind://mind.yushu.com/mind_select_template"));
        assertEquals(MainTabActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(selectTemplate, 0).activityInfo.name);
        MainTabActivity main = open(selectTemplate);
        assertEquals(2, MainTabActivity.tabHost.getCurrentTab());

        final boolean[] createAsked = {false};
        // The receiver is registered before the new intent is handled, so the create event sent
        // during handling is caught.
        AppBroadcastManager.getInstance().registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                createAsked[0] = true;
            }
        }, new android.content.IntentFilter("APP_Definition_ACTIVE_CREATE_MIND_MAP_EVENT"));
        Intent create = new Intent(Intent.ACTION_VIEW, Uri.parse("mind://mind.yushu.com/mind_create_mind_map"));
        // setIntent comes before onNewIntent so that code reading getIntent() during handling sees
        // the create link and not the template link.
        main.setIntent(create);
        main.onNewIntent(create);
        Screen.idle(100);
        assertEquals(0, MainTabActivity.tabHost.getCurrentTab());
        assertTrue(createAsked[0]);
    }

    /** A white status-bar colour sent after another one is applied, as the home list sends on leaving a folder. */
    @Test
    public void aWhiteStatusBarColourIsApplied() {
        MainTabActivity main = open(new Intent());
        // A grey colour is sent first and then white, so white arrives as a change from another
        // colour and not as the window's starting state.
        for (int color : new int[] {0xFFF5F5F5, 0xFFFFFFFF}) {
            AppBroadcastManager.getInstance().sendBroadcast(new Intent("APP_Definition_ACTION_CHANGE_STATUS_BAR_COLOR")
                    .putExtra("APP_Definition_ACTION_CHANGE_STATUS_BAR_COLOR_VALUE", color));
            Screen.idle(100);
        }
        assertEquals(0xFFFFFFFF, main.getWindow().getStatusBarColor());
    }
}
