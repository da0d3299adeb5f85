/*
 * Application entry point that sets process-wide state and starts third-party SDKs in a fixed
 * order. onCreate publishes the static context and instance, tracks the foreground activity,
 * registers database storage, installs a crash handler, loads config, then calls initSdks. Most
 * SDK setup is gated on hasInstallTime, so it runs only once a stored install time exists. A
 * one-tap login support flag is computed during SecVerify setup and rechecked on timers. A static
 * helper also writes a JSON string to a log file and shares it from the current activity.
 */
package mind.yushu.com.mindmap.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.multidex.MultiDex;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.mob.MobSDK;
import com.mob.secverify.PreVerifyCallback;
import com.mob.secverify.SecVerify;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.tools.utils.SharePrefrenceHelper;
import com.orhanobut.hawk.Hawk;
import com.pvporbit.freetype.FreeType;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.nano.tex.LaTeX;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.HashMap;

import app.audio.AudioPlayer;
import app.audio.MediaSessionManager;
import app.ui2.LogUtils;
import app.ui2.NetworkMonitor;
import verify.SecVerifyHelper;
import share.FileShareHelper;
import mind.yushu.com.mindmap.core.basemode.GsonDataTypeAdaptor;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.common.ApplicationStatusManager;
import mind.yushu.com.mindmap.core.common.GroundDetector;
import mind.yushu.com.mindmap.core.common.MindUncaughtExceptionHandler;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.dataformat.MindDateFormat;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.edit.latex.LatexView;
import mind.yushu.com.mindmap.main.widget.ActivityLifecycleTracker;
import mind.yushu.com.mindmap.viewmodel.facade.AccountListManager;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.datatype.NetworkEnvironment;

public class MindMapApplication extends CustomMobApplication  {
    /**
     * Both statics are set in onCreate and stay null before it runs.
     */
    public static MindMapApplication instance;
    public static Context  appContext;
    public static final int channelId=1;

    /**
     * 是否支持一键登录/号码认证
     */
    public static boolean supportsSecVerify = false;
    public static Application getInstance(){
        return instance;
    }

    /**
     * Assigned in onCreate, so getCurrentActivity throws a NullPointerException if called earlier.
     */
    private static ActivityLifecycleTracker activityTracker;

    public static Activity  getCurrentActivity(){

        return activityTracker.getCurrentActivity();

    }

    /**
     * Stored install times of 0 or 1 count as absent. This check gates every SDK and privacy step
     * below, and initSecVerify logs its false branch as privacy not yet agreed.
     */
    public static boolean hasInstallTime(){
        return StorageManager.get().getInstallTime() > 1;
    }

    private AppStateListener appStateListener;

    //友盟通道名称
    private String  channelName="腾讯应用宝";
    private HashMap<String, HashMap<String, String>> channelMap = new HashMap<String, HashMap<String, String>>();

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Needs instance to be set already, so it can only run after onCreate assigns it.
     */
    private void initGroundDetector() {
        GroundDetector groundDetector = GroundDetector.get();
        groundDetector.setApplication(getInstance());
        appStateListener = new AppStateListener();
        groundDetector.addListener(appStateListener);
    }
    /**
     * A positive return from the FreeType init selects FreeType rendering. Otherwise the LaTeX
     * engine is initialised with this context and Graphics2D rendering is used. Any exception is
     * printed and leaves the render library unchanged.
     */
    private void initLatex() {
        try {
            long result = FreeType.FT_Init_FreeType();
            if(result>0) {
                LatexView.setRenderLibrary(LatexView.RenderLibrary.FREE_TYPE);

            }else{
                LaTeX.instance().init(this);
                LatexView.setRenderLibrary(LatexView.RenderLibrary.GRAPHICS_2D);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parsing happens outside any try, so malformed JSON throws to the caller. The parsed form is
     * decoded as MindDateFormat only as a check, and a syntax error is recorded in the buffer. The
     * file receives the original jsonStr, not the pretty-printed copy. For example, at millis 1700
     * the file is json_1700.txt under the log store path. Write or share failures are printed, not
     * rethrown.
     */
    public static void shareJsonFile(String jsonStr){
        // 转化为标准Json格式
        String formatJson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(
                new JsonParser().parse(jsonStr));
        StringBuffer stringBuffer =new StringBuffer();
        try {
            GsonDataTypeAdaptor.getGson().fromJson(formatJson, MindDateFormat.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            stringBuffer.append(e.toString()).append("\r\n");
        }

        String logName="json_"+System.currentTimeMillis()+".txt";

        File json = new File(CacheFileManager.getLogStorePath()+"/"+logName);
        try {
            PrintWriter pw = new PrintWriter(new FileWriter(json.getAbsolutePath(), false));
            pw.write(jsonStr);
            pw.flush();
            pw.close();
            Intent  shareIntent = FileShareHelper.buildFileIntent(json.getAbsolutePath());
            shareIntent.setAction(Intent.ACTION_SEND);
            getCurrentActivity().startActivity(shareIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Needs the application context, so it runs from initSdks.
     */
    private void initModules() {
        AudioPlayer.getInstance().init(this);
        MediaSessionManager.getInstance().init(this);
    }

    /**
     * Uses appContext, so it must run after onCreate assigns it. Failures are logged and
     * swallowed.
     */
    private void initUmeng() {
        try {
            LogUtils.d("渠道名："+channelId);
           UMConfigure.init(appContext, Config.statisticsAppkey,channelName,UMConfigure.DEVICE_TYPE_PHONE, "");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        }catch (Exception e){
            LogUtils.e(e);
        }
    }

    /**
     * Config.init runs before networkEnvironment is overwritten from the stored value, so the
     * stored choice wins.
     */
    private void initConfig() {
        Config.init();
        Config.networkEnvironment = NetworkEnvironment.from(StorageManager.get().getNetworkEnvironment());
    }

    /**
     * MultiDex is installed before onCreate so that classes from secondary dex files load.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    /**
     * Order matters here. MobSDK is initialised before initSecVerify, whose recordPrivacyGrant
     * reads MobSDK.getContext(). Hawk and the account list load before later modules use them.
     */
    public void initSdks(){
        if(!hasInstallTime()){
            return;
        }
        //初始化sdk
        MobSDK.init(this, getAppkey(),getAppSecret());
        Hawk.init(appContext).build();
        NetworkMonitor.getInstance().init();
        AccountListManager.get().load();
        MindMe.get();
        initGroundDetector();



        initSecVerify();
        initModules();
        initLatex();
    }


    /**
     * preVerifyLogin runs before supportsSecVerify is computed here, so it sees the value from any
     * earlier call. When support is false, the check is retried up to twice at 3 s intervals on
     * the calling thread's looper. The log at the end reports only the immediate result.
     */
    public void  initSecVerify(){
        if(!hasInstallTime()){
            LogUtils.d("用户隐私未同意");
            return;
        }
        LogUtils.d("用户隐私已同意初始化SDK:true");
       initUmeng();//只有同意了隐私保护才初始化友盟

        recordPrivacyGrant();
        preVerifyLogin();
        SecVerify.setDebugMode(true);
        // Timeout in milliseconds, so 5000 is five seconds.
        SecVerify.setTimeOut(5000);
        supportsSecVerify = SecVerify.isVerifySupport();
        new SecVerifyHelper().init(getApplicationContext());
        Tencent.setIsPermissionGranted(true);
        LogUtils.d("isSupportSecVerify:"+supportsSecVerify);

        if(!supportsSecVerify){
            //3秒再试一次
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    supportsSecVerify = SecVerify.isVerifySupport();
                    LogUtils.d("用户 isSupportSecVerify:"+supportsSecVerify);
                    if(!supportsSecVerify){
                        //3秒再试一次
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                supportsSecVerify = SecVerify.isVerifySupport();
                                LogUtils.d("用户 isSupportSecVerify:"+supportsSecVerify);
                            }
                        },3*1000);
                    }
                }
            },3*1000);

        }
        LogUtils.d("用户 isSupportSecVerify:"+supportsSecVerify);

    }




    /**
     * Does nothing unless supportsSecVerify is already true. Both callbacks set preVerified, so it
     * marks that pre-verification finished, not that it succeeded.
     */
    public void preVerifyLogin(){
        if (supportsSecVerify) {
        SecVerify.setTimeOut(5000);
        SecVerify.setDebugMode(true);
        SecVerify.preVerify(new PreVerifyCallback() {
            @Override
            public void onComplete(Void result) {
                // 预取号成功
                preVerified = true;
            }
            @Override
            public void onFailure(VerifyException e) {
                preVerified = true;
                Throwable t = e.getCause();
                String desc = t != null ? t.getMessage() : "";
            }
        });
        }
    }
    private boolean preVerified;


    /**
     * Submits the grant once: the isGrant flag in the "privacy" preferences makes later calls
     * return early. The flag is written only after the submit call returns.
     */
    public void  recordPrivacyGrant(){
        if(!hasInstallTime()){
            return;
        }
        SharePrefrenceHelper sharePrefrenceHelper=new SharePrefrenceHelper(MobSDK.getContext());
        sharePrefrenceHelper.open("privacy",1);
        if(sharePrefrenceHelper.getBoolean("isGrant")){
            return;
        }
        submitPrivacyGrant(true);
       sharePrefrenceHelper.putBoolean("isGrant",true);
    }



    /**
     * Skipped until an install time exists, like the other SDK steps.
     */
    public void  submitPrivacyGrant(boolean isGrant){
        if(!hasInstallTime()){
            return;
        }
        MobSDK.submitPolicyGrantResult(isGrant, null);
    }


    /**
     * appContext and instance are assigned before initSdks, which reads both. The crash handler is
     * installed before config and SDK setup, so failures there reach it. The main thread id is
     * recorded here because onCreate runs on the main thread.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        appContext=getApplicationContext();
        UiHandlers.setMainThreadId(Thread.currentThread().getId());
        registerActivityLifecycleCallbacks(activityTracker=new ActivityLifecycleTracker());
        instance=this;
        StorageManager.get().registerDBStorage();
        exceptionHandler = new MindUncaughtExceptionHandler(this);
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        initConfig();
        initSdks();

    }
    MindUncaughtExceptionHandler exceptionHandler;

    /**
     * Forwards foreground and background transitions from GroundDetector to
     * ApplicationStatusManager and logs each one.
     */
    public class AppStateListener implements GroundDetector.Listener {
        @Override
        public void onEnteredBackground() {
            LogUtils.d("did enter background");
            ApplicationStatusManager.getIns().onEnteredBackground();
        }

        @Override
        public void onEnteredForeground() {
            LogUtils.d("did enter foreground");
            ApplicationStatusManager.getIns().onEnteredForeground();
        }
    }









}
