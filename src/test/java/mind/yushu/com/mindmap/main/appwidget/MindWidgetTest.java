/*
 * Drives the home-screen widget through Robolectric's shadow AppWidgetManager and checks the app's
 * side of each step. An empty widget's tap starts the import action, a map picked there is pinned
 * so the next tap opens the editor on its details id, and each of two widgets keeps its own pinned
 * sheet. The host screen tests cover binding a widget directly and binding it after asking the
 * user. The editor test covers the question an editor opened for a widget asks, and that answering
 * it finishes the editor. Every test builds its own application state, so Hawk and storage are set
 * up inside each test that needs them.
 */
package mind.yushu.com.mindmap.main.appwidget;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import backend.Gallery;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.HomeTest;
import mind.yushu.com.mindmap.main.edit.selectmap.SelectConnectMapListActivity;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import ui.dialog.TitleMessageDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher widget asks for a map when empty, then opens the map pinned to it. */
@RunWith(RobolectricTestRunner.class)
public class MindWidgetTest {

    @Test
    public void anEmptyWidgetAsksForAMapAndAPinnedOneOpensIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Hawk has to be built before any Hawk read or write, and Robolectric gives each test a
        // fresh application, so the init cannot be shared across tests.
        com.orhanobut.hawk.Hawk.init(app).build();
        // Stores an ANDROID_ID in the shadow secure settings before any app code runs.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        // The shadow creates widget ids, instantiates the provider and keeps the RemoteViews it
        // last set, so getViewFor returns what the launcher would show.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidgets returns one id per widget asked for; with a count of 1 the array has one
        // element.
        int id = widgets.createWidgets(MindWidget.class, R.layout.mind_widget, 1)[0];

        // A click on the root view fires the pending intent the provider attached, which shows up
        // as a started activity on the application's shadow.
        widgets.getViewFor(id).findViewById(R.id.appwidget_root).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        // With no map pinned, the tap leads to the picker through the widget's import action
        // rather than to the editor.
        assertEquals(MindWidget.importAction, pick.getAction());

        // The map's list row and its details have different ids: the widget opens the details.
        StorageManager.get().createMindDetails("Draft", "", "{\"nodes\":[]}", "");
        // Creating "Draft" first pushes this details id past the first row. If both tables number
        // rows from 1, the preview below gets 1 and these details get 2, so the check on the extra
        // can tell them apart.
        long details = StorageManager.get().createMindDetails("Garden plan", "", "{\"nodes\":[]}", "");
        StorageManager.get().createMindPreview("Garden plan", "", details, MindType.LINE_MAP.getValue(), "", 0, 0, -1, "", "");
        // The picker is started with the widget's own intent, so it knows which widget the chosen
        // map is for.
        SelectConnectMapListActivity picker = Robolectric.buildActivity(SelectConnectMapListActivity.class, pick).setup().get();
        // The picker's list fills asynchronously, so the test polls until the row text appears.
        assertTrue(Screen.waitUntil(() -> Screen.findText(picker.getWindow().getDecorView(), "Garden plan") != null));
        HomeTest.clickText(picker.getWindow().getDecorView(), "Garden plan");
        // Clicking again reads the widget's views as updated after the pick; this time the tap
        // should open the editor.
        widgets.getViewFor(id).findViewById(R.id.appwidget_root).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(EditMindmapActivity.class.getName(), open.getComponent().getClassName());
        // The default of 0 can only match if the extra is missing and the id happened to be 0, so
        // a real details id proves that the details id was passed, not the preview id.
        assertEquals(details, open.getLongExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", 0));
    }

    /** The widget host screen shows the app's widget, bound where the app may bind widgets. */
    @Test
    public void theHostScreenShowsTheBoundWidget() {
        // Each test registers the provider again because the shadow manager starts empty in a
        // fresh application.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        widgets.addInstalledProvider(mindWidgetInfo());
        // With binding allowed, the host can bind the id itself and never starts the system's bind
        // screen.
        widgets.setAllowedToBindAppWidgets(true);
        AndroidImActivity host = Robolectric.buildActivity(AndroidImActivity.class).setup().get();
        assertNotNull(Screen.find(host.getWindow().getDecorView(), AppWidgetHostView.class));
    }

    /** Where the app may not bind widgets the user is asked, and the widget shows once allowed. */
    @Test
    public void theHostScreenAsksToBindTheWidget() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgets.addInstalledProvider(mindWidgetInfo());
        AndroidImActivity host = Robolectric.buildActivity(AndroidImActivity.class).setup().get();
        // Without permission, the host's only way forward is to start the bind request for a
        // result, and nothing is hosted yet.
        ShadowActivity.IntentForResult ask = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, ask.intent.getAction());
        assertNull(Screen.find(host.getWindow().getDecorView(), AppWidgetHostView.class));

        // The system's bind screen binds the ID once the user allows it.
        int id = ask.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // Plays the system's part: binds the id from the request to the provider that the request
        // named.
        widgets.bindAppWidgetId(id, ask.intent.getParcelableExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER));
        // Delivering RESULT_OK with the same id lets the host finish hosting the widget it asked
        // about.
        shadowOf(host).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertNotNull(Screen.find(host.getWindow().getDecorView(), AppWidgetHostView.class));
    }

    /** The app's widget as the launcher lists it. */
    private static AppWidgetProviderInfo mindWidgetInfo() {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(RuntimeEnvironment.getApplication(), MindWidget.class);
        // Gives the provider an ActivityInfo that carries this app's ApplicationInfo, so code
        // reading through providerInfo does not find those fields null.
        info.providerInfo = new ActivityInfo();
        info.providerInfo.applicationInfo = RuntimeEnvironment.getApplication().getApplicationInfo();
        info.initialLayout = R.layout.mind_widget;
        info.minWidth = 110;
        info.minHeight = 110;
        return info;
    }

    /** Two book widgets each open their own book. */
    @Test
    public void eachBookWidgetOpensItsOwnBook() {
        Application app = RuntimeEnvironment.getApplication();
        com.orhanobut.hawk.Hawk.init(app).build();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Two widgets are created in one call; ids[0] and ids[1] are distinct.
        int[] ids = widgets.createWidgets(MindWidget.class, R.layout.mind_widget, 2);
        // Widget ids[0] is saved first and widget ids[1] second. If the later save overwrote a
        // single shared slot, the click below would carry "sheet-b".
        MindWidget.saveArchiveWidget(app, "Trip", "", ids[0], "sheet-a", "");
        MindWidget.saveArchiveWidget(app, "Budget", "", ids[1], "sheet-b", "");
        // Lets the update that the saves trigger reach the widget views before they are clicked.
        host.Screen.idle(300);
        widgets.getViewFor(ids[0]).findViewById(R.id.appwidget_root).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("sheet-a", open.getStringExtra("APP_Definition_OPEN_MINDMAP_BY_SHEET_ID"));
    }

    /** A map opened for a widget asks once whether to show it there; the answer closes the editor. */
    @Test
    public void aMapOpenedForAWidgetAsksAndTheAnswerClosesTheEditor() {
        Application app = RuntimeEnvironment.getApplication();
        com.orhanobut.hawk.Hawk.init(app).build();
        // Same ANDROID_ID as the first test, set again because settings do not carry over between
        // tests.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        long details = StorageManager.get().createMindDetails("Garden plan");
        // Saves nodes into the details row so the editor opens a map that has content.
        StorageManager.get().saveMindNodes(details, Gallery.lineMap("Garden plan", "Roses"));
        long preview = StorageManager.get().createMindPreview("Garden plan", "", details, MindType.LINE_MAP.getValue());
        Intent intent = new Intent(app, EditMindmapActivity.class);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", details);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", preview);
        // Any widget id marks the editor as opened for a widget; no widget 7 is created here.
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_WIDGET_ID", 7);
        EditMindmapActivity editor = Robolectric.buildActivity(EditMindmapActivity.class, intent).setup().get();
        // The question appears after the editor has loaded, so the test polls for a showing
        // TitleMessageDialog.
        assertTrue(Screen.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TitleMessageDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        TitleMessageDialog dialog = (TitleMessageDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.select_current_mind_for_widget), dialog.getMessageView().getText().toString());
        dialog.getPositiveButton().performClick();
        // Both conditions must hold together: the dialog is gone and the editor is finishing.
        assertTrue(Screen.waitUntil(() -> !dialog.isShowing() && editor.isFinishing()));
    }
}
