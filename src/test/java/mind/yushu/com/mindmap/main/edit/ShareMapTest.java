package mind.yushu.com.mindmap.main.edit;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.share.ShareDialog;
import backend.BackendServer;
import backend.PaySupport;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.dataformat.MindFileDataEncryption;
import mind.yushu.com.mindmap.core.dataformat.SaveMindDataFormate;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static mind.yushu.com.mindmap.main.edit.Editor.openNewMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map handed to other apps, as an image or as its own document. */
@RunWith(RobolectricTestRunner.class)
public class ShareMapTest {

    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The Android share sheet the activity started, and what it would send. */
    private static Intent shareSheet(EditMindmapActivity activity) {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue("share sheet", Screen.waitUntil(() -> shadow.peekNextStartedActivity() != null));
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return send;
    }

    /** The file a content URI stands for, as its provider answers (name and size) to the app that receives it. */
    private static File resolve(EditMindmapActivity activity, Uri uri, File dir) {
        assertEquals("content", uri.getScheme());
        try (Cursor c = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            File file = new File(dir, c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
            assertTrue(file.length() > 0);
            return file;
        }
    }

    /** The toolbar's image share offers WeChat, QQ, Weibo and other apps; "More" hands the map's PNG to the share sheet. */
    @Test
    public void mapImageGoesToOtherAppsThroughTheShareSheet() throws Exception {
        PaySupport.signIn(server, "8613800007788");
        EditMindmapActivity activity = openNewMap(false);
        Editor.pick(activity, MindElementType.SHARED_IMAGE);
        assertTrue(Screen.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View sheet = dialog.getWindow().getDecorView();
        for (int platform : new int[]{R.string.WeChat, R.string.QQ, R.string.Weibo}) {
            assertNotNull(Screen.findText(sheet, activity.getString(platform)));
        }
        ((View) Screen.findText(sheet, activity.getString(R.string.More)).getParent()).performClick();
        assertFalse(dialog.isShowing());

        Intent send = shareSheet(activity);
        assertEquals("image/*", send.getType());
        File png = resolve(activity, send.getParcelableExtra(Intent.EXTRA_STREAM), new File(CacheFileManager.get().getImagePath()));
        assertEquals(activity.viewModel.getTitle() + ".png", png.getName());
    }

    /** Sharing the image needs an account: a guest is sent to sign in, and no share dialog opens. */
    @Test
    public void guestIsSentToSignInInsteadOfSharing() {
        // The app keeps its user in memory across tests: this one is a guest.
        MindMe.get().resetUser("", "", -1L, 0, -1L, 0, "", "", "", 0, 0);
        EditMindmapActivity activity = openNewMap(false);
        Editor.pick(activity, MindElementType.SHARED_IMAGE);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().startsWith("mind.yushu.com.mindmap.main.settings.login."));
        Screen.idle(1000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    /** The toolbar's original-document entry hands the map's .ysmind file to the share sheet. */
    @Test
    public void originalDocumentGoesToTheShareSheet() throws Exception {
        EditMindmapActivity activity = openNewMap(false);
        Screen.idle(1600); // the editor stores the new map once its changes settle
        Editor.pick(activity, MindElementType.SHARED_ORIGINAL_DOCUMENT);
        Uri uri = shareSheet(activity).getParcelableExtra(Intent.EXTRA_STREAM);
        File file = resolve(activity, uri, new File(CacheFileManager.get().getFilePath()));
        assertEquals(activity.viewModel.getTitle() + ".ysmind", file.getName());
        // What the receiver gets is the file the app itself opens again: the map, by its title.
        String content = new MindFileDataEncryption().decrypt(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals(activity.viewModel.getTitle(), SaveMindDataFormate.format(content).name);
    }
}
