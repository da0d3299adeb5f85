/*
 * Hosts an app widget whose provider class name matches MindWidget inside a vertical LinearLayout.
 * onCreate builds the container, gets the AppWidgetManager, starts an AppWidgetHost and then calls
 * test. test allocates a widget ID, scans the installed providers for a match and tries to bind
 * it. If binding needs the user's consent, it launches the system bind screen with request code
 * 101, and onActivityResult builds and adds the view once the user allows it.
 */
package mind.yushu.com.mindmap.main.appwidget;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class AndroidImActivity extends Activity {
    private LinearLayout container;
    private AppWidgetManager appWidgetManager;
    private AppWidgetHost appWidgetHost;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
        System.out.println(requestCode+"==============="+resultCode);
        // The user's answer to the bind request made in test; a refusal leaves the ID unbound.
        if(requestCode==101 && resultCode==RESULT_OK){
            // The default of -1 is used when the result carries no widget ID extra.
            int appWidgetId = data.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            System.out.println(appWidgetId);

            AppWidgetProviderInfo appWidgetInfo =  appWidgetManager.getAppWidgetInfo(appWidgetId);
            AppWidgetHostView hostView = appWidgetHost.createView(AndroidImActivity.this, appWidgetId, appWidgetInfo);
            hostView.setAppWidget(appWidgetId, appWidgetInfo);
            // The provider's minimum size keeps the widget from being laid out smaller than the
            // provider declares.
            hostView.setMinimumHeight(appWidgetInfo.minHeight);
            hostView.setMinimumWidth(appWidgetInfo.minWidth);
            container.addView(hostView);
        }
    }

    @Override
    public  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Vertical orientation stacks each added host view below the previous one.
        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        setContentView(container);
        appWidgetManager = AppWidgetManager.getInstance(this);
        // Host ID 1024 tags the widget IDs this host allocates, and startListening lets its host
        // views receive updates from their providers.
        appWidgetHost = new AppWidgetHost(this,1024);
        appWidgetHost.startListening();
        appWidgetHost.allocateAppWidgetId();
        test(container);
    }

    /**
     * 测试绑定
     *
     */
    public  void test(View view)  {
        // A fresh ID is allocated on each call, and this same ID is used for the bind request and
        // the host view.
        int appWidgetId = appWidgetHost.allocateAppWidgetId();

        List<AppWidgetProviderInfo> insts = appWidgetManager.getInstalledProviders();
        Log.d("test", "insts:" + insts);
        // The allocated ID is not bound yet, so this is replaced by the matched provider's info
        // once binding succeeds.
        AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
        Log.d("test", "MindWidget.class.getClass().getName():"+MindWidget.class.getName());
        for (AppWidgetProviderInfo info2 : insts)  {
            Log.d("test", "info.provider.getClassName():"+info2.provider.getClassName());
            // A provider matches either by the exact MindWidget class name or by containing that
            // package path.
            if(info2.provider.getClassName().equals(MindWidget.class.getName())
                    || info2.provider.getClassName().indexOf("mind.yushu.com.mindmap.main.MindWidget")!=-1)
            {
                // Binding is refused when the app lacks the permission to bind widgets; the user is
                // then asked, and onActivityResult adds the widget once allowed.
                if (!appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId,info2.provider)) {
                    Intent bind = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
                    bind.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    bind.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info2.provider);
                    startActivityForResult(bind, 101);
                    return;
                }
                // This is reached only after a successful bind, and the loop stops at the first
                // matching provider.
                info = info2;
                break;
            }
        }
        try  {
            Log.d("test", "appWidgetId:" + appWidgetId);
            AppWidgetProviderInfo boundInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
            AppWidgetHostView hostView = appWidgetHost.createView(AndroidImActivity.this, appWidgetId, boundInfo);
            Log.d("test", "AppWidgetHostView:" + hostView);
            Log.d("test", "info:" + boundInfo);
            // Prefer the bound ID's info, and fall back to the matched provider's info when
            // the bound ID gives none.
            if(boundInfo!=null){
                info = boundInfo;
            }
            Log.d("test", "info:" + info);
            hostView.setAppWidget(appWidgetId, info);
            hostView.setMinimumHeight(info.minHeight);
            hostView.setMinimumWidth(info.minWidth);
            container.addView(hostView);
        }  catch (Exception e)  {
            e.printStackTrace();
            Log.d("test", e.toString());
        }
    }
}
