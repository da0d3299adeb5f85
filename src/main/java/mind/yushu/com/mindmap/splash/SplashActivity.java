/*
 * Runs the launch screen and decides which screen comes next. onCreate first sends a share link to
 * the share check screen or a widget import request to the import screen, finishing in both cases.
 * Otherwise it builds the splash layout and starts a 5 second timeout. The timeout, advert events
 * and onFinish all end in decideNextPage or navigateToMain: before the terms are accepted the
 * privacy panel appears, and afterwards the carousel or the main tab screen opens. Accepting
 * through gotoPage stores the install time, starts the SDKs and runs decideNextPage again.
 */
package mind.yushu.com.mindmap.splash;

import android.animation.Animator;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;

import splash.SplashAdFragment;
import app.ui.ApiUrls;
import app.ui.IntentKeys;
import app.guide.GuideManager;
import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.dataformat.SaveMindFile;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.CarouselMapActivity;
import mind.yushu.com.mindmap.main.MainTabActivity;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.advertSdk.AdvertConfig;
import mind.yushu.com.mindmap.main.appwidget.MindWidget;
import mind.yushu.com.mindmap.main.appwidget.WidgetImportActivity;
import mind.yushu.com.mindmap.main.message.template.ShareMindMapCheckActivity;
import mind.yushu.com.mindmap.main.uidefer.PrivacyTipsPanelDelegate;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.InstallResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundInstallPacketData;

public class SplashActivity extends AppCompatActivity implements SplashViewDisplayCallback, PrivacyTipsPanelDelegate {
    /**
     * Fallback in milliseconds: if nothing moves on sooner, timeoutTask runs decideNextPage.
     */
    private int splashDelay =5000;
    private View splashView;
    private boolean adLoaded;
    private FrameLayout fragmentContainer;
    private Handler adHandler;
    /**
     * Removed in decideNextPage, onFinish, onDestroy and once an advert has loaded.
     */
    private Runnable timeoutTask= new Runnable() {
        @Override
        public void run() {
            decideNextPage();
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Both run before super.onCreate, since the no-title feature must be requested before any
        // content is installed; a failure there is only printed.
        requestNoTitle();
        lockOrientation();
        // Stores the id of the thread running onCreate, which is the main thread.
        UiHandlers.setMainThreadId(Thread.currentThread().getId());
        super.onCreate(savedInstanceState);
        AppUiUtils.applyDarkStatusBar(this,ThemeColors.resolveColor(ThemeColors.backgroundColor));
        String watchUrl = getIntent().getDataString();
        if (!StringUtils.isEmpty(watchUrl)) {
            // The data string is split at the share path marker, and the text after the marker is
            // appended to the rebuilt share address passed to the check screen.
            String[] strings = watchUrl.split("web.app.example/s/");
            if(strings.length > 1) {
                Intent shareMindMapCheckActivity = new Intent(this, ShareMindMapCheckActivity.class);
                shareMindMapCheckActivity.putExtra("APP_Definition_SHARE_MIND_MAP_CONTENT_URL",
                        "https://web.app.example/s/" + strings[1]);
                startActivityForResult(shareMindMapCheckActivity, 0);
                // Returning here skips the timeout and the navigation flag, because this screen is
                // already finishing.
                this.finish();
                return;
            }
        }
        if(MindWidget.importAction.equals(getIntent().getAction())){
            // Falls back to INVALID_APPWIDGET_ID when the intent carries no widget id.
            int appWidgetId= getIntent().getIntExtra( "appWidgetId",AppWidgetManager.INVALID_APPWIDGET_ID);
            Intent importActivity = new Intent(this, WidgetImportActivity.class);
            importActivity.putExtra(IntentKeys.getIdKey(),appWidgetId);
            startActivityForResult(importActivity, 0);
            this.finish();
        }else {
            initViews();
            // Started only on the normal path; the widget import path finishes without it.
            UiHandlers.postDelayed(timeoutTask, splashDelay);
        }
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }
    /**
     * Acts only on the data string, passing a non-empty one to SaveMindFile to open it; the
     * action, type and stream extra are just printed.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        String path = intent.getDataString();
        System.out.println("action " + action + " | " + type + " |uri| " + uri + " |path| " + path);
        if (path != null && !path.isEmpty()) {
            new SaveMindFile().openMindFile(path);
        }
    }
    FrameLayout rootLayout;
    /**
     * The advert container sits 30dp below the top. splashView is added after it, so it draws over
     * the advert until animateSplashOut fades it.
     */
    private void initViews() {
        rootLayout=new FrameLayout(this);
        fragmentContainer=new FrameLayout(this);
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        params.topMargin=AppUiUtils.dpToPx(30);
        rootLayout.addView(fragmentContainer,params);
        fragmentContainer.setId(R.id.fl_fragment_container);
        splashView=this.getLayoutInflater().inflate(R.layout.activity_an_splash,null);
        rootLayout.addView(splashView);
        setContentView(rootLayout);
        // Adverts are only loaded once the privacy terms were accepted
        if(StorageManager.get().getInstallTime()>1){
            ApiUrls.INSTANCE.preload();
            loadAdvert();
        }
    }
    private void decideNextPage() {
        UiHandlers.removeCallback(timeoutTask);
        // An install time of 1 or less means the terms were never accepted, so the privacy panel
        // is shown instead of leaving.
        if(StorageManager.get().getInstallTime()<=1){
            showPrivacyPanel();
            GuideManager.setActive(true);
        }else {
            Log.d("test","version:"+TimeUtils.getAppVersionName());
            navigateToMain();
        }
    }

    /**
     * Sends the install report on the IOController queue. On success it stores the server time
     * from the response; any exception is logged and dropped.
     */
    private void reportInstall(){
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                try{
                    int channelId= MindMapApplication.channelId;
                    MindFacade.get().sendInstallRequest(new HttpCallback() {
                        @Override
                        public void execute(HttpInboundPacketData inboundPacketData) {
                            InstallResponseData data= (InstallResponseData) inboundPacketData;
                            if(inboundPacketData.isOperationSuccessful()){
                                Config.setServerTime(data.getServerTime());
                            }
                        }
                    },new HttpOutboundInstallPacketData(channelId,true));
                }catch (Exception exception){
                    LogUtils.e(exception);
                }
            }
        });
    }

    private void loadAdvert(){
        // Created on the main thread from initViews, so advert messages are handled on that
        // thread.
        adHandler = new Handler(){
            @Override
            public void dispatchMessage(@NonNull Message msg) {
                super.dispatchMessage(msg);
                // A loaded advert stops the timeout and fades the splash view to reveal it. Skip,
                // end of countdown and load error each open the next screen directly.
                if(msg.what==AdvertConfig.AdvertStatus.LOAD_SUSSCESS.getCode()){
                    adLoaded=true;
                    UiHandlers.removeCallback(timeoutTask);
                    animateSplashOut();
                }else if(msg.what==AdvertConfig.AdvertStatus.USER_SKIP.getCode()){
                    navigateToMain();
                }else if(msg.what==AdvertConfig.AdvertStatus.COUNT_DOWN.getCode()){
                    navigateToMain();
                }
                if(msg.what==AdvertConfig.AdvertStatus.LOAD_ERROR.getCode()){
                    navigateToMain();
                }

            }
        };

        // Load the advert fragment after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Left by back before the advert loads: nothing more to open.
                        if (isFinishing()) return;
                        // The providers differ in timing. The own fragment reports success at
                        // once, and third-party fragments report later through the handler. NONE,
                        // or a failed third-party load, moves on immediately, while any other
                        // provider waits for the timeout.
                        AdvertConfig.AdvertProvider provider= AdvertConfig.getAdvert2();
                        if(provider==AdvertConfig.AdvertProvider.YUSHUADS){
                            Class<? extends SplashAdFragment> fragmentClazz=provider.getSdkClass();
                            Log.d("test","fragmentClazz:"+fragmentClazz);
                            if(fragmentClazz!=null){
                                try {
                                    SplashAdFragment fragment= fragmentClazz.newInstance();
                                    // The commit only schedules the transaction, so eventHandler,
                                    // set just below in the same run, is in place before the
                                    // fragment starts.
                                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container,fragment).commitAllowingStateLoss();
                                    fragment.eventHandler=adHandler;
                                    adLoaded=true;
                                    UiHandlers.removeCallback(timeoutTask);
                                    // The success message is sent here because this fragment type
                                    // counts as loaded as soon as it is placed.
                                    adHandler.sendEmptyMessage(AdvertConfig.AdvertStatus.LOAD_SUSSCESS.getCode());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("test"," AdvertFragment load:"+e);
                                    LogUtils.e(e);
                                }
                            }
                        }else if(provider==AdvertConfig.AdvertProvider.TENCENT
                                ||provider==AdvertConfig.AdvertProvider.BYTEDANCE){
                            // Third-party advert fragments are created by reflection and get the handler through their public field
                            try {
                                provider.initIfAvailable();
                                // The class must have a public no-argument constructor and a
                                // public eventHandler field; otherwise the catch below moves on at
                                // once.
                                Class<? extends Fragment> clazz = (Class<? extends Fragment>) Class.forName(provider.getFragmentClassName());
                                Fragment fragment =(Fragment) Class.forName(provider.getFragmentClassName()).newInstance();
                                Class cls=clazz;
                                Field field = cls.getField("eventHandler");
                                field.set(fragment, adHandler);
                                getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.fl_fragment_container, fragment).commitAllowingStateLoss();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("test","AdvertSdkManager.Advert error load");
                                LogUtils.e(e);
                                decideNextPage();
                            }
                        }else if (provider==AdvertConfig.AdvertProvider.NONE) {
                            decideNextPage();
                        }
                    }
                });

            }
        }, 300);
    }


    @Override
    public void onFinish(){
        UiHandlers.removeCallback(timeoutTask);
        decideNextPage();
    }

    private void showPrivacyPanel(){
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        PrivacyTipsPanel panel=new PrivacyTipsPanel(this);
        panel.delegate=this;
        // The decor view is preferred so the overlay sits above the activity's own content, with
        // rootLayout as the fallback; both are FrameLayouts, which the panel's agree handler
        // relies on.
        if(getWindow().getDecorView() instanceof android.widget.FrameLayout)
            ((FrameLayout) getWindow().getDecorView()).addView(panel,params);
        else
            rootLayout.addView(panel,params);
    }

    private void animateSplashOut(){
        // Fades over 1.2 seconds, then GONE takes the view out of layout and touch handling so the
        // advert underneath can be used.
        splashView.animate().alpha(0).setDuration(1200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                splashView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
    // The carousel is shown once per app version
    private void navigateToMain() {
        String version=TimeUtils.getAppVersionName();
        // Hawk keeps a flag keyed by the version name, and a missing key means this version has
        // not shown the carousel yet. The carousel path skips handleIntent, so an incoming file is
        // not opened on that launch.
        if(Hawk.get(version)==null){
            startActivity(new Intent(this, CarouselMapActivity.class));
            Hawk.put(version,true);
            finish();
        }else {
            handleIntent();
            startActivity(new Intent(this, MainTabActivity.class));
            finish();
        }
    }
    @Override
    public void finish() {
        // Turns off the transition animation each time this screen finishes.
        super.finish();
        overridePendingTransition(0, 0);
    }
    @Override
    protected void onDestroy() {
        // Drops a pending timeout so it cannot run decideNextPage after the screen is gone.
        UiHandlers.removeCallback(timeoutTask);
        super.onDestroy();
    }
    @Override
    public void gotoPage() {
        // reportInstall only queues its work. decideNextPage runs after saveInstallTime so it
        // reads the newly stored install time.
        reportInstall();
        StorageManager.get().saveInstallTime();
        MindMapApplication.instance.initSdks();
        decideNextPage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back keeps its default handling, and Home is consumed by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            if(keyCode==KeyEvent.KEYCODE_BACK){
                return super.onKeyDown(keyCode, keyEvent);
            }
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    void requestNoTitle() {
        try{
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    protected void lockOrientation(){
        // Phones are held in portrait; tablets may rotate.
        if(!AppUiUtils.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    @Override
    public void reject() {
        // finish is posted back through UiHandlers from the queued task rather than called on the
        // background thread.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        SplashActivity.this.finish();
                    }
                });
            }
        });
    }
}
