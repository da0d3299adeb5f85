package mind.yushu.com.mindmap.main.settings.login;

import android.provider.Settings;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.mob.MobSDK;

import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-tap SIM login and WeChat/QQ/Weibo sign-in, whose SDK stand-ins report sign-in as not done. */
@RunWith(RobolectricTestRunner.class)
public class LocalMobileLoginActivityTest {

    @Before
    public void device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        // As the app does after the privacy consent (MindMapApplication.initSdks).
        MobSDK.init(RuntimeEnvironment.getApplication(), "", "");
    }

    /** One tap needs the agreement ticked; with no carrier verification the screen hands over to the phone login. */
    @Test
    public void oneTapFallsBackToPhoneLogin() {
        LocalMobileLoginActivity screen = Robolectric.buildActivity(LocalMobileLoginActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        root.findViewById(R.id.btn_login).performClick();
        assertEquals(screen.getString(R.string.Mind_Describe_Title), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        root.findViewById(R.id.rl_check).performClick();
        root.findViewById(R.id.btn_login).performClick();
        Screen.idle(10);
        assertEquals(screen.getString(R.string.unspported_one_click_login), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(RegisterMultipleActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(MindMe.get().isLogin());
    }

    /** A WeChat, QQ or Weibo sign-in that the platform doesn't complete leaves the user signed out on this screen. */
    @Test
    public void thirdPartySignInNotDoneKeepsTheScreen() {
        LocalMobileLoginActivity screen = Robolectric.buildActivity(LocalMobileLoginActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        for (int id : new int[]{R.id.iv_wechat, R.id.iv_qq, R.id.iv_weibo}) {
            root.findViewById(id).performClick();
        }
        Screen.idle(100);
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(MindMe.get().isLogin());
    }
}
