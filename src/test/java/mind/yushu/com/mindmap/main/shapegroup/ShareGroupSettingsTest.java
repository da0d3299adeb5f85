/*
 * Exercises a share group's administration screens in Robolectric against a local BackendServer:
 * appointing and removing administrators, the creator's notice, name, dissolution and permission
 * settings, a member's report and exit, buying member limits and storage with M-beans, and the
 * change record. Setup starts the server, signs in a second account, logs in the creator and
 * creates the group Team, whose id the open helper passes to each screen. Tests that move between
 * screens read the started intent from the application shadow, build the next activity from it,
 * and feed results back by hand where the first screen needs them. Server state is checked through
 * ShareGroups and Shares queries after each action.
 */
package mind.yushu.com.mindmap.main.shapegroup;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.OkCancelDialog;
import app.dialog.ShareGroupBuyDialog;
import app.dialog.ShareAuthorityDialog;
import app.dialog.ShapeGroupOkCancelDialog;
import app.ui.IntentKeys;
import backend.Accounts;
import backend.BackendServer;
import backend.ShareGroups;
import backend.Shares;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.KtBaseActivity;
import mind.yushu.com.mindmap.main.crisps.old.ReportCrispsActivity;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static mind.yushu.com.mindmap.main.shapegroup.ShareGroupFilesTest.dialog;
import static mind.yushu.com.mindmap.main.shapegroup.ShareGroupsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group's administrators, settings, storage and change records. */
@RunWith(RobolectricTestRunner.class)
public class ShareGroupSettingsTest {

    private BackendServer server;
    private Accounts me;
    private Accounts other;
    /**
     * Id of the Team group, created by the logged-in account in logIn; open uses it for every
     * screen it builds.
     */
    private String group;

    @Before
    public void logIn() throws Exception {
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c7e01b34d68");
        other = Accounts.signIn(server, "8613800002222");
        me = ShareGroups.logIn(server, "8613800001111");
        // Created after the creator logs in, so every test starts with the creator as its only
        // member.
        group = ShareGroups.create(server, me.userId, "Team", false, 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** "add" makes a member an administrator; in edit mode a tap on an administrator removes them. */
    @Test
    public void appointsAndRemovesAnAdministrator() {
        ShareGroups.join(server, group, other.userId, 0);
        Activity admins = open(ShareGroupMemberAdminActivity.class);
        View list = admins.findViewById(R.id.refreshPageView);
        // The list has loaded once the add row appears; tapping before that would find nothing.
        assertTrue(Screen.waitUntil(() -> Screen.texts(list).contains(admins.getString(R.string.share_group_member_admin_add))));
        tap(list, admins.getString(R.string.share_group_member_admin_add));

        // The admin screen has only asked for the add screen, so the test builds that activity
        // from the same intent to keep its extras.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity add = Robolectric.buildActivity(ShareGroupMemberAdminAddActivity.class, next).setup().get();
        View members = add.findViewById(R.id.refreshPageView);
        assertTrue(Screen.waitUntil(() -> Screen.texts(members).contains("user2222")));
        tap(members, "user2222");
        // Picking a member finishes the add screen, and the server then reports type 1 for an
        // administrator.
        assertTrue(Screen.waitUntil(add::isFinishing));
        assertEquals(1, ShareGroups.memberType(server, group, other.userId));
        // Robolectric does not return activity results on its own, so the add screen's result is
        // handed back to the admin screen explicitly.
        shadowOf(admins).receiveResult(next, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        ((KtBaseActivity) admins).getTitleBarAction().performClick();
        // The title bar action above switches the list into edit mode, which shows the new
        // administrator.
        assertTrue(Screen.waitUntil(() -> Screen.texts(list).contains("user2222")));
        tap(list, "user2222");
        // Removal drops the member back to type 0, not out of the group.
        assertTrue(Screen.waitUntil(() -> ShareGroups.memberType(server, group, other.userId) == 0));
    }

    /** The creator edits the notice, then dissolves the group. */
    @Test
    public void creatorEditsTheNoticeAndDissolves() {
        Activity settings = open(ShareGroupSettingActivity.class);
        // Waits for the group name, so the notice row is tapped only after the group has loaded.
        assertTrue(Screen.waitUntil(() -> "Team".contentEquals(((TextView) settings.findViewById(R.id.tv_share_group_name)).getText())));
        settings.findViewById(R.id.rl_share_group_notice).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity notice = Robolectric.buildActivity(ShareGroupEditNoticeActivity.class, next).setup().get();
        ((EditText) notice.findViewById(R.id.et_input)).setText("Meet on Friday");
        ((KtBaseActivity) notice).getTitleBarAction().performClick();
        // Saving from the title bar finishes the notice screen once the server accepts the text.
        assertTrue(Screen.waitUntil(notice::isFinishing));
        assertEquals("Meet on Friday", ShareGroups.notice(server, group));

        // For the creator this button dissolves the group after the OkCancelDialog is confirmed;
        // afterwards even the creator is type -1.
        settings.findViewById(R.id.btn_dissolution).performClick();
        dialog(settings, OkCancelDialog.class).getContent().findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(Screen.waitUntil(settings::isFinishing));
        assertEquals(-1, ShareGroups.memberType(server, group, me.userId));
    }

    /** A member may not open the creator's rows, may report the group, and may leave it. */
    @Test
    public void memberIsRefusedCreatorRowsAndExits() {
        // The other account creates Club and the logged-in account joins it, so the settings
        // screen is seen as an ordinary member.
        String club = ShareGroups.create(server, other.userId, "Club", false, 0);
        ShareGroups.join(server, club, me.userId, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareGroupSettingActivity.class).putExtra(IntentKeys.getIdKey(), club);
        Activity settings = Robolectric.buildActivity(ShareGroupSettingActivity.class, intent).setup().get();
        // The layout's button already reads "exit"; the rows answer once the group has loaded.
        assertTrue(Screen.waitUntil(() -> "Club".contentEquals(((TextView) settings.findViewById(R.id.tv_share_group_name)).getText())));
        Button exit = settings.findViewById(R.id.btn_dissolution);
        assertTrue(Screen.waitUntil(() -> settings.getString(R.string.share_group_exit).contentEquals(exit.getText())));
        settings.findViewById(R.id.rl_share_group_notice).performClick();
        // A member tapping the notice row gets a no-permission toast instead of the edit screen.
        assertTrue(Screen.waitUntil(() -> settings.getString(R.string.share_group_no_admin_permission).equals(ShadowToast.getTextOfLatestToast())));
        ((KtBaseActivity) settings).getTitleBarAction().performClick();
        // For a member the title bar action above opens the report screen, built here from the
        // started intent.
        Activity report = Robolectric.buildActivity(ReportCrispsActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        String reason = report.getString(R.string.crisps_report_value_3);
        tap(report.getWindow().getDecorView(), reason);
        tap(report.getWindow().getDecorView(), report.getString(R.string.Global_Ok));
        assertTrue(Screen.waitUntil(report::isFinishing));
        // Exactly one report should exist, shown as the group id and the chosen reason.
        assertEquals("[" + club + ": " + reason + "]", Shares.reports(server).toString());

        // The same button that dissolves for a creator acts as exit here, again behind an
        // OkCancelDialog.
        exit.performClick();
        dialog(settings, OkCancelDialog.class).getContent().findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(Screen.waitUntil(settings::isFinishing));
        assertEquals(-1, ShareGroups.memberType(server, club, me.userId));
    }

    /** "complete" with the group's name cleared sends nothing, so the group keeps its name. */
    @Test
    public void keepsTheNameWhenItIsCleared() {
        Activity settings = open(ShareGroupSettingActivity.class);
        assertTrue(Screen.waitUntil(() -> "Team".contentEquals(((TextView) settings.findViewById(R.id.tv_share_group_name)).getText())));
        settings.findViewById(R.id.rl_share_group_name).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        KtBaseActivity modify = (KtBaseActivity) Robolectric.buildActivity(ShareGroupModifyGroupActivity.class, next).setup().get();
        ((EditText) modify.findViewById(R.id.tv_input_share_group_name)).setText("");
        modify.getTitleBarAction().performClick();
        // waitUntil is expected to run out without the group losing the name Team, since an empty
        // name is never sent.
        assertFalse(Screen.waitUntil(() -> ShareGroups.named(server, "Team") == null));
    }

    /** The creator closes editing to everyone; saving, once confirmed, sends it to the server. */
    @Test
    public void savesAPermission() {
        Activity authority = open(ShareGroupAuthorityActivity.class);
        View editing = authority.findViewById(R.id.view_allowEditing);
        TextView label = editing.findViewById(R.id.tv_flag_name);
        // The editing row starts at allow-all once the group's permissions have loaded.
        assertTrue(Screen.waitUntil(() -> authority.getString(R.string.share_group_authority_all).contentEquals(label.getText())));
        editing.performClick();
        dialog(authority, ShareAuthorityDialog.class).getContent().findViewById(R.id.tv_authority_not_allow).performClick();
        // Checked without waiting: choosing in the dialog updates the label locally before
        // anything is saved.
        assertEquals(authority.getString(R.string.share_group_authority_not_allow), label.getText().toString());

        ((KtBaseActivity) authority).getTitleBarAction().performClick();
        // Saving asks for confirmation in a plain dialog, found as the latest shown dialog rather
        // than as a fragment.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        // The test expects not-allow to be stored on the server as 2.
        assertTrue(Screen.waitUntil(() -> ShareGroups.allowEditing(server, group) == 2));
    }

    /** The allow-save row shows its own title. */
    @Test
    public void allowSaveRowShowsItsTitle() {
        Activity authority = open(ShareGroupAuthorityActivity.class);
        TextView title = authority.findViewById(R.id.view_allowSave).findViewById(R.id.tv_action_name);
        // Read at once because the row title is set when the screen is built, not from the server.
        assertEquals(authority.getString(R.string.share_group_allowSave), title.getText().toString());
    }

    /** Pay-for turned on stays on when another switch row is tapped, so saving sends its amount. */
    @Test
    public void savesPayForAfterAnotherSwitch() {
        Activity authority = open(ShareGroupAuthorityActivity.class);
        TextView label = authority.findViewById(R.id.view_allowEditing).findViewById(R.id.tv_flag_name);
        // A non-empty label shows the loaded permissions are in place before the switches are
        // touched.
        assertTrue(Screen.waitUntil(() -> label.getText().length() > 0));
        authority.findViewById(R.id.sw_pay_for).performClick();
        // Tapping another switch row must not turn pay-for back off.
        authority.findViewById(R.id.view_groupWaterMark).performClick();

        ((KtBaseActivity) authority).getTitleBarAction().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        // The rules string saved on the server should end with the pay-for amount, 1.0.
        assertTrue(Screen.waitUntil(() -> ShareGroups.rules(server, group).endsWith("/1.0")));
    }

    /** The creator buys 100 more members with M-beans; the settings then show the new limit. */
    @Test
    public void buysAHigherMemberLimit() {
        // 150 M-beans cover one purchase: buying 100 more members should leave 150 - 100 = 50.
        ShareGroups.setMbeans(server, me.userId, 150);
        ShareGroupSettingActivity settings = open(ShareGroupSettingActivity.class);
        TextView limit = settings.findViewById(R.id.tv_share_group_maximum);
        // Before buying, only the creator counts against the default limit of 50.
        assertTrue(Screen.waitUntil(() -> "1/50".contentEquals(limit.getText())));
        settings.findViewById(R.id.rl_maximum_number).performClick();
        // The buy dialog is shown asynchronously, so the test waits for it to attach before
        // tapping its button.
        assertTrue(Screen.waitUntil(() -> settings.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShareGroupBuyDialog)));
        dialog(settings, ShareGroupBuyDialog.class).getContent().findViewById(R.id.tv_m_bean_maximum_ok).performClick();
        // Lets the buy dialog hand over to the confirmation fragment tagged confirmDialog before
        // that tag is looked up.
        Screen.idle(100);
        ((ShapeGroupOkCancelDialog) settings.getSupportFragmentManager().findFragmentByTag("confirmDialog")).getContent().findViewById(R.id.tv_message_ok).performClick();
        // The limit becomes 50 + 100 = 150 with the member count still 1.
        assertTrue(Screen.waitUntil(() -> "1/150".contentEquals(limit.getText())));
        assertEquals(50, ShareGroups.mbeans(server, me.userId));
    }

    /** Storage shows the use; buying a size costs M-beans, too few are refused with a notice. */
    @Test
    public void buysStorageWithMbeans() {
        ShareGroupStoreInfoActivity storage = open(ShareGroupStoreInfoActivity.class);
        View prices = storage.findViewById(R.id.recycler_view);
        assertTrue(Screen.waitUntil(() -> Screen.texts(prices).contains("1024MB")));
        // A new group reports no storage used.
        assertEquals("0B", ((TextView) storage.findViewById(R.id.tv_store_user)).getText().toString());
        tap(prices, "1024MB");

        // Before any M-beans are granted, confirming the 1024MB purchase brings up the
        // deficiencyDialog instead of buying.
        storage.findViewById(R.id.ll_store_info).performClick();
        dialog(storage, ShapeGroupOkCancelDialog.class).getContent().findViewById(R.id.tv_message_ok).performClick();
        assertTrue(Screen.waitUntil(() -> storage.getSupportFragmentManager().findFragmentByTag("deficiencyDialog") != null));

        ((ShapeGroupOkCancelDialog) storage.getSupportFragmentManager().findFragmentByTag("deficiencyDialog")).getContent().findViewById(R.id.tv_message_cancel).performClick();
        // After the refusal is dismissed, granting 150 M-beans lets the same purchase go through
        // and finish the screen.
        ShareGroups.setMbeans(server, me.userId, 150);
        storage.findViewById(R.id.ll_store_info).performClick();
        dialog(storage, ShapeGroupOkCancelDialog.class).getContent().findViewById(R.id.tv_message_ok).performClick();
        assertTrue(Screen.waitUntil(storage::isFinishing));
        // The 1024MB size costs 100 here, so 150 - 100 = 50 remain.
        assertEquals(50, ShareGroups.mbeans(server, me.userId));
    }

    /** The group's record lists who created which file. */
    @Test
    public void recordsListWhoChangedWhat() {
        // The second account adds a file named Roadmap, which the record should attribute to it.
        ShareGroups.addFile(server, group, other.userId, 1, "", "Roadmap");
        Activity records = open(ShareGroupModifyRecordGroupActivity.class);
        View list = records.findViewById(R.id.refreshPageView);
        // The record row joins user name, the localized create word and file name with no spaces
        // between them.
        String line = "user2222" + records.getString(R.string.Global_Create) + "Roadmap";
        assertTrue(Screen.waitUntil(() -> Screen.texts(list).contains(line)));
    }

    /**
     * Builds the screen with the Team group id under the app's id key and runs it through setup,
     * so it is created, started and resumed; the typed return lets callers use the activity's own
     * methods without a cast.
     */
    private <T extends Activity> T open(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(IntentKeys.getIdKey(), group);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
