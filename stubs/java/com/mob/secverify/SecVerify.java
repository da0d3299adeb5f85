/*
 * Stand-in for Mob SecVerify (one-click sign-in by the SIM's phone number, not served by any
 * registry). A plain stand-in: there is no carrier here, so one-click sign-in is never supported
 * and every pre-verification fails; the app then offers its other sign-in ways. verify() opens no
 * authorization page: it reports CODE_VERIFY_FAILED to the page callback and hands out no token.
 */
package com.mob.secverify;

import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.LandUiSettings;
import com.mob.secverify.datatype.UiSettings;

public class SecVerify {
    public static final int CODE_UNSUPPORTED = 6119140;
    public static final int CODE_VERIFY_FAILED = 6119141;
    private static boolean debugMode;
    private static int timeOut = 5000;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setTimeOut(int millis) {
        timeOut = millis;
    }

    public static boolean isVerifySupport() {
        return false;
    }

    public static void preVerify(PreVerifyCallback callback) {
        callback.onFailure(new VerifyException(CODE_UNSUPPORTED, "one-click sign-in is not supported"));
    }

    public static void verify(PageCallback pageCallback, GetTokenCallback tokenCallback) {
        if (pageCallback != null) {
            pageCallback.pageCallback(CODE_VERIFY_FAILED, "one-click sign-in is not supported");
        }
    }

    public static void autoFinishOAuthPage(boolean autoFinish) {
    }

    public static void setUiSettings(UiSettings settings) {
    }

    public static void setLandUiSettings(LandUiSettings settings) {
    }

    public static void OtherOAuthPageCallBack(OAuthPageEventCallback callback) {
    }
}
