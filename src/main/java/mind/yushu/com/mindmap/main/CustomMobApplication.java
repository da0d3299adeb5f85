/*
 * Application subclass whose getAppkey and getAppSecret hooks both return null and whose onCreate
 * only runs the platform's own setup.
 */
package mind.yushu.com.mindmap.main;

import android.app.Application;

import com.mob.tools.proguard.ProtectedMemberKeeper;

public class CustomMobApplication extends Application implements ProtectedMemberKeeper {
    protected String getAppSecret() {
        return null;
    }

    protected String getAppkey() {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
