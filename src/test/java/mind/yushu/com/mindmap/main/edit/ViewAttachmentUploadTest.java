package mind.yushu.com.mindmap.main.edit;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.ui.IntentKeys;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The attachment screen's upload of a local file. (A class apart from ViewAttachmentTest: the app
 * keeps its files under the first test's storage folder for the whole run.)
 */
@RunWith(RobolectricTestRunner.class)
public class ViewAttachmentUploadTest {

    /** An upload that fails gives the upload button back, so the user can try again. */
    @Test
    public void failedUploadOffersTheButtonAgain() throws Exception {
        // No server answers there.
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, "http://127.0.0.1:9/");
        File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "agenda.txt");
        Files.write(notes.toPath(), "agenda".getBytes(StandardCharsets.UTF_8));
        Intent view = new Intent(RuntimeEnvironment.getApplication(), ViewAttachmentActivity.class)
                .putExtra(IntentKeys.INSTANCE.getUrlKey(), notes.getAbsolutePath());
        ViewAttachmentActivity attachment = Robolectric.buildActivity(ViewAttachmentActivity.class, view).setup().get();
        attachment.findViewById(R.id.btn_submit).performClick();
        assertFalse(attachment.findViewById(R.id.btn_submit).isShown());
        assertTrue(Screen.waitUntil(() -> attachment.findViewById(R.id.btn_submit).isShown()));
    }
}
