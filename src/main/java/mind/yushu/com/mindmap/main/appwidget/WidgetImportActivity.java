package mind.yushu.com.mindmap.main.appwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;

import app.ui.IntentKeys;
import mind.yushu.com.mindmap.main.edit.selectmap.SelectConnectMapListActivity;

/**
 * A widget import that arrives through the splash screen: opens the map picker for that widget
 * (as the empty widget's own click does) and closes.
 */
public class WidgetImportActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int appWidgetId = getIntent().getIntExtra(IntentKeys.getIdKey(), AppWidgetManager.INVALID_APPWIDGET_ID);
        Intent intent = new Intent(this, SelectConnectMapListActivity.class);
        intent.setAction(MindWidget.importAction);
        intent.putExtra(SelectConnectMapListActivity.Companion.getWidgetIdKey(), appWidgetId);
        startActivity(intent);
        finish();
    }
}
