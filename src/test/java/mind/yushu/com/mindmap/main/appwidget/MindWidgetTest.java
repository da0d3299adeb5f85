package mind.yushu.com.mindmap.main.appwidget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SelectMindMapCell;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J16: the launcher widget asks for a map when empty, then opens the map pinned to it. */
@RunWith(RobolectricTestRunner.class)
public class MindWidgetTest {

    @Test
    public void anEmptyWidgetAsksForAMapAndAPinnedOneOpensIt() {
        Application app = RuntimeEnvironment.getApplication();
        com.orhanobut.hawk.Hawk.init(app).build();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidgets(MindWidget.class, R.layout.mind_widget, 1)[0];

        widgets.getViewFor(id).findViewById(R.id.appwidget_root).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(MindWidget.importAction, pick.getAction());

        // As the map picker saves the map it was handed.
        SelectMindMapCell map = new SelectMindMapCell(7, "Garden plan", "", "", 0, MindType.LINE_MAP.getValue(), "", "");
        MindWidget.saveMindWidget(app, id, MindWidget.workTypeMind, map);
        Screen.idle(100);
        widgets.getViewFor(id).findViewById(R.id.appwidget_root).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(EditMindmapActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(7L, open.getLongExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", 0));
    }
}
