/*
 * Opens the Windows client page and checks that the copy button puts the bare download address,
 * without its surrounding text, on the clipboard and then shows the copy-succeeded toast.
 */
package mind.yushu.com.mindmap.main.settings;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Screen;
import mind.yushu.com.R;

import static org.junit.Assert.assertEquals;

/** The Windows client page. */
@RunWith(RobolectricTestRunner.class)
public class MindWindowsActivityTest {

    /** The copy button puts the download address (the www...com part of the shown text) on the clipboard. */
    @Test
    public void copyPutsTheAddressOnTheClipboard() {
        MindWindowsActivity activity = Robolectric.buildActivity(MindWindowsActivity.class).setup().get();
        Screen.findText(activity.getWindow().getDecorView(), activity.getString(R.string.share_url_copy)).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("www.mapapp.example.com", clipboard.getText().toString());
        // A short idle runs queued main-thread work so the toast is recorded before it is read.
        Screen.idle(10);
        assertEquals(activity.getString(R.string.copy_succeeded), ShadowToast.getTextOfLatestToast());
    }
}
