/*
 * Keeps app-wide ad settings in static fields: initConfig stores the context, home activity class,
 * app name and countdown time, initData stores the ad app and splash ids, and initSDK hands the
 * stored context and app id to GDTAdSdk.init. Both setters must run before initSDK, or it passes
 * still-unset fields; getters expose the values.
 */
package com.tencent.tencentadversdk;

import android.content.Context;
import android.util.Log;

import com.qq.e.comm.managers.GDTAdSdk;

public class SDK {

    private static Context context;  //上下文Context
    private static Class<?> cla;  //自定义HomeLaunActivity的class
    private static String name;//应用名称
    private static int time;//开屏广告倒计时时间
    private static String adAppId;
    private static String splashScreenAdId;

    /**
     * Splash ad events, each mapped to a fixed int code from -1 for load error to 2 for user skip.
     */
    enum AdvertEventType {
        LOAD_ERROR(-1), LOAD_SUSSCESS(0), COUNT_DOWN(1), USER_SKIP(2);
        private final int code;

        AdvertEventType(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }
    public static Context getContext() {
        return context;
    }

    public static Class<?> getHomeLaunActivity() {
        return cla;
    }

    public static String getName() {
        return name;
    }

    public static int getCountdownTime() {
        return time;
    }

    public static String getAdAppId() {
        return adAppId;
    }

    public static String getSplashScreenAdId() {
        return splashScreenAdId;
    }


    public static void initConfig(final Context context, final Class<?> cla, final String name, final Integer time) {
        SDK.context = context;
        SDK.cla = cla;
        SDK.name = name;
        // Unboxing a null time throws NullPointerException.
        SDK.time = time;
        Log.d("test","initConfig");
    }

    public static void initData(String adAppId,String splashScreenAdId) {
        SDK.adAppId= adAppId;
        SDK.splashScreenAdId= splashScreenAdId;
        Log.d("test","initData");
    }
   public static void initSDK(){
       Log.d("test","initSDK:"+SDK.getAdAppId());
       //广点通
       GDTAdSdk.init(SDK.context,SDK.getAdAppId());
   }
}
