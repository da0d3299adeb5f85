package mind.yushu.com.mindmap.main;

import android.provider.Settings;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Screen;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: searching my maps by name from Home's search button. */
@RunWith(RobolectricTestRunner.class)
public class MindMapSearchActivityTest {

    @Test
    public void findsMapsByNameAndOpensAResult() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        com.orhanobut.hawk.Hawk.init(RuntimeEnvironment.getApplication()).build();
        long garden = HomeTest.storeMap("Garden plan");
        HomeTest.storeMap("Trip budget");
        MindMapSearchActivity search = Robolectric.buildActivity(MindMapSearchActivity.class).setup().get();
        EditText input = Screen.find(search.getWindow().getDecorView(), EditText.class);
        input.setText("Garden");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Screen.waitUntil(() -> Screen.findText(search.getWindow().getDecorView(), "Garden plan") != null));
        assertNull(Screen.findText(search.getWindow().getDecorView(), "Trip budget"));

        HomeTest.clickText(search.getWindow().getDecorView(), "Garden plan");
        android.content.Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(EditMindmapActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(garden, opened.getLongExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", 0));
    }
}
