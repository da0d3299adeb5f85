package mind.yushu.com.mindmap.main.edit;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.widget.EditText;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.PaySupport;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPictureView;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static mind.yushu.com.mindmap.main.edit.Editor.openNewMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J60: the map exported as a picture into the gallery, with a custom watermark, and its gate. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        // As MindMapApplication.initSdks does once the terms were accepted.
        Hawk.init(MindMapApplication.getAppContext()).build();
    }

    @After
    public void stop() {
        server.stop();
    }

    private void signIn(long memberExpire) throws InterruptedException {
        // MindMe loads the stored user once on the IO queue (at app start); that load ends first.
        CountDownLatch loaded = new CountDownLatch(1);
        MindMe.get();
        IOController.get().queueExecutTask(loaded::countDown);
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        // The server stand-in holds the membership the editor's user refresh reads back.
        PaySupport.signIn(server, "8613800005678").memberExpire = memberExpire;
        MindMe.get().setMemberExpire(memberExpire);
    }

    private static List<ShadowContentResolver.InsertStatement> galleryInserts() {
        return shadowOf(MindMapApplication.getAppContext().getContentResolver()).getInsertStatements();
    }

    private static ExportPictureView openExport(EditMindmapActivity activity, String watermark) {
        // The toolbar's SAVE_PNG entry (EditMindmapMenuHandler) makes this call for a signed-in user.
        activity.showExportPictureView();
        ExportPictureView panel = Screen.find(activity.getWindow().getDecorView(), ExportPictureView.class);
        assertNotNull(panel);
        Screen.find(panel, EditText.class).setText(watermark);
        Screen.findText(panel, activity.getString(R.string.Global_Ok)).performClick();
        return panel;
    }

    /** A member's export with a watermark text goes into the gallery as a PNG; the panel closes. */
    @Test
    public void memberExportsTheMapAsPngToTheGallery() throws Exception {
        signIn(System.currentTimeMillis() / 1000 + 86400);
        EditMindmapActivity activity = openNewMap(false);
        ExportPictureView panel = openExport(activity, "ACME");
        assertNull(panel.getParent());
        assertTrue(Screen.waitUntil(() -> !galleryInserts().isEmpty()));
        ContentValues entry = galleryInserts().get(0).getContentValues();
        assertEquals("image/png", entry.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertTrue(entry.getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith(".PNG"));
    }

    /** A free user's custom watermark needs membership: nothing reaches the gallery. */
    @Test
    public void freeUserCustomWatermarkIsRefused() throws Exception {
        signIn(0);
        EditMindmapActivity activity = openNewMap(false);
        ExportPictureView panel = openExport(activity, "ACME");
        Screen.idle(1000);
        assertTrue(galleryInserts().isEmpty());
        assertNotNull(panel.getParent());
    }
}
