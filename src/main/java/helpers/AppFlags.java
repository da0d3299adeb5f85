package helpers;

import app.ui2.AppUiUtils;

/**
 * App-wide feature flags.
 */
public class AppFlags {

    /**
     * True on the Google Play channel, where server push messages are not shown (the update check
     * is skipped there the same way).
     */
    public static boolean isRestricted() {
        return AppUiUtils.isGoogleChannel();
    }
}
