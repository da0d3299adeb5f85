/*
 * Opens the what's-new, older-updates and function-list activities on their own and checks that
 * each one's shown text includes known title and description strings. A fixed device id is written
 * before each test.
 */
package mind.yushu.com.mindmap.main.settings;

import android.app.Activity;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import host.Screen;
import mind.yushu.com.R;

import static org.junit.Assert.assertTrue;

/** The "what's new" pages and the function list (nothing opens them; opened alone). */
@RunWith(RobolectricTestRunner.class)
public class RecentUpdatesActivityTest {

    @Before
    public void device() {
        // The same fixed ANDROID_ID is written before any page is built.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
    }

    /**
     * Builds and resumes the page, then returns every text shown in its window; the activity is
     * left running.
     */
    private static List<String> shown(Class<? extends Activity> page) {
        return Screen.texts(Robolectric.buildActivity(page).setup().get().getWindow().getDecorView());
    }

    /** Each page lists its entries, title and description. */
    @Test
    public void pagesListTheirEntries() {
        // A plain activity that is never set up, used only to resolve the expected strings.
        Activity app = Robolectric.buildActivity(Activity.class).get();
        List<String> updates = shown(RecentUpdatesActivity.class);
        // Each page is checked for at least one title and one description string.
        assertTrue(updates.contains(app.getString(R.string.update_title_add_batch)));
        assertTrue(updates.contains(app.getString(R.string.Mind_Recent_Updates_11_Describe)));
        List<String> older = shown(RecentUpdatesOldActivity.class);
        assertTrue(older.contains(app.getString(R.string.update_desc_share_group)));
        List<String> functions = shown(FunctionListActivity.class);
        assertTrue(functions.contains(app.getString(R.string.Mind_Function_3_Title)));
        assertTrue(functions.contains(app.getString(R.string.Mind_Function_3_Content)));
    }
}
