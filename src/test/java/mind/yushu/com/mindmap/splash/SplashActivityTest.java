package mind.yushu.com.mindmap.splash;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.ui.ApiUrls;
import app.ui2.TimeUtils;
import backend.BackendServer;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.core.storage.db.StorageDBHelper;
import mind.yushu.com.mindmap.main.CarouselMapActivity;
import mind.yushu.com.mindmap.main.MainTabActivity;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.advertSdk.CountdownView;
import mind.yushu.com.mindmap.main.kotlinTools.bean.GlobalConfigResponse;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Each test is a new install: the storage singletons outlive Robolectric's per-test app, so
        // they are opened afresh on this test's (empty) data directory.
        for (Class<?> singleton : new Class<?>[]{StorageManager.class, StorageDBHelper.class}) {
            java.lang.reflect.Field shared = singleton.getDeclaredField("sharedInstance");
            shared.setAccessible(true);
            shared.set(null, null);
        }
        StorageManager.get().registerDBStorage();
        // A device has an ANDROID_ID (the host has none); every request reads the device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    /** As after an earlier start: the terms were accepted (so the SDKs, Hawk among them, run) and the carousel was seen. */
    private static void consentGiven() {
        StorageManager.get().saveInstallTime();
        MindMapApplication.instance.initSdks();
        Hawk.put(TimeUtils.getAppVersionName(), true);
    }

    private static String nextScreen(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** A tapped share link opens the app at the splash screen. */
    @Test
    public void shareLinkResolvesToTheSplash() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://web.app.example/s/a1b2c3")).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(SplashActivity.class.getName(), target.activityInfo.name);
    }

    /** The first start asks for consent; agreeing stores it, reports the install and opens the carousel. */
    @Test
    public void firstStartAsksForConsentThenOpensTheCarousel() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screen.idle(5000);
        View decor = splash.getWindow().getDecorView();
        assertNotNull(Screen.find(decor, PrivacyTipsPanel.class));
        assertFalse(StorageManager.get().getInstallTime() > 1);

        Config.setServerTime(1);
        Screen.findText(decor, splash.getString(R.string.Mind_Privacy_Agree)).performClick();

        assertNull(Screen.find(decor, PrivacyTipsPanel.class));
        assertTrue(StorageManager.get().getInstallTime() > 1);
        assertEquals(CarouselMapActivity.class.getName(), nextScreen(splash));
        assertTrue(Screen.waitUntil(() -> Math.abs(Config.getServerLocalTimeDifference()) < 60_000));
    }

    @Test
    public void rejectingTheTermsClosesTheAppWithoutConsent() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screen.idle(5000);
        Screen.findText(splash.getWindow().getDecorView(), splash.getString(R.string.Mind_Reject_Privacy_Agree)).performClick();

        assertTrue(Screen.waitUntil(splash::isFinishing));
        assertFalse(StorageManager.get().getInstallTime() > 1);
        assertNull(nextScreen(splash));
    }

    /** A later start of the same version goes straight to the main tabs. */
    @Test
    public void laterStartOfTheSameVersionSkipsTheCarousel() {
        consentGiven();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screen.idle(5000);

        assertNull(Screen.find(splash.getWindow().getDecorView(), PrivacyTipsPanel.class));
        assertEquals(MainTabActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void backDuringTheSplashOpensNothingLater() {
        consentGiven();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        splash.onBackPressed();
        controller.pause().stop().destroy();
        Screen.idle(6000);

        assertNull(nextScreen(splash));
    }

    /** As after an earlier start with adverts on: the global settings it fetched are stored. */
    private void advertsOnFor(int seconds) {
        server.store().setGlobalConfig("showAds", "3");
        server.store().setGlobalConfig("splashScreenDuration", String.valueOf(seconds));
        server.store().setGlobalConfig("newDeviceNoAds", "0");
        consentGiven();
        ApiUrls.INSTANCE.preload();
        assertTrue(Screen.waitUntil(() -> GlobalConfigResponse.getCurrent().getShowAds() == 3
                && GlobalConfigResponse.getCurrent().getSplashScreenDuration() == seconds));
        // Animations off (a device setting), as each frame of the splash view's fade-out moves the clock on.
        try {
            android.animation.ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** With the app's own advert switched on, a start shows it with a countdown; skipping goes on. */
    @Test
    public void ownAdvertCountsDownAndSkipGoesOn() {
        advertsOnFor(3);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screen.idle(500);

        CountdownView countdown = Screen.find(splash.getWindow().getDecorView(), CountdownView.class);
        assertEquals(splash.getString(R.string.splash_skip, 3), countdown.getText().toString());
        Screen.idle(1000);
        assertEquals(splash.getString(R.string.splash_skip, 2), countdown.getText().toString());
        assertNull(nextScreen(splash));

        countdown.performClick();
        Screen.idle(100);
        assertEquals(MainTabActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void advertCountdownEndGoesOnByItself() {
        advertsOnFor(2);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screen.idle(400);
        assertNull(nextScreen(splash));

        Screen.idle(2500);
        assertEquals(MainTabActivity.class.getName(), nextScreen(splash));
    }
}
