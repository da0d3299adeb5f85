/*
 * Tests that the usage guide covers the main screen only while GuideManager is active. Setup gives
 * the device an ANDROID_ID and builds the Hawk settings store. The first test turns the guide on
 * before MainTabActivity is built; the second leaves the flag as it starts.
 */
package app.guide;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.Screen;
import host.ShadowLocalActivityManager;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.MainTabActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class GuideManagerTest {

    /** As after the consent: a device has an ANDROID_ID, and the app has built its settings store. */
    @Before
    public void setUp() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        Hawk.init(RuntimeEnvironment.getApplication()).build();
    }

    /** After the first-run consent the main screen shows the guide until the user says they know how. */
    @Test
    public void firstUseShowsTheGuideUntilDismissed() {
        // Set before the activity is built, so the flag is already in place when the screen sets
        // up.
        GuideManager.setActive(true);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup().get();
        // Runs posted work for a while before the overlay is looked for.
        Screen.idle(300);
        View root = main.findViewById(R.id.fl_main_root);
        assertNotNull(Screen.findText(root, main.getString(R.string.guide_message_01)));

        Screen.findText(root, main.getString(R.string.guide_i_can)).performClick();
        // Dismissing the guide removes it from the root and also clears the active flag, so it
        // will not come back on a later start.
        assertNull(Screen.findText(root, main.getString(R.string.guide_message_01)));
        assertFalse(GuideManager.isActive());
    }

    @Test
    public void laterStartsShowNoGuide() {
        // No setActive call here: with the flag as it starts, no guide may appear.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup().get();
        Screen.idle(300);
        assertNull(Screen.findText(main.findViewById(R.id.fl_main_root), main.getString(R.string.guide_message_01)));
    }
}
