package mind.yushu.com.mindmap.main.edit;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.PaySupport;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.kotlinTools.bean.GlobalConfigResponse;
import mind.yushu.com.mindmap.main.edit.tools.export.EmptyWatermarkLogoView;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPictureView;
import mind.yushu.com.mindmap.main.helper.MaterialBrower;
import mind.yushu.com.mindmap.main.material.MaterialListActivity;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static mind.yushu.com.mindmap.main.edit.Editor.openNewMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map exported as a picture into the gallery (with a custom watermark) or as a PDF, and their gates. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        // As MindMapApplication.initSdks does once the terms were accepted.
        Hawk.init(MindMapApplication.getAppContext()).build();
        PdfPages.pages.clear();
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

    /** The member's watermark lies between the page and the map, so it shows on the exported picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void exportedPictureShowsTheWatermark() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        shadowOf(MindMapApplication.getAppContext().getContentResolver())
                .registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), png);
        signIn(System.currentTimeMillis() / 1000 + 86400);
        openExport(openNewMap(false), "ACME");
        assertTrue(Screen.waitUntil(() -> png.size() > 0));
        Bitmap picture = BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        // The text is black at a quarter opacity; on the white page it is this grey.
        int ink = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                ink += picture.getPixel(x, y) == 0xFFBFBFBF ? 1 : 0;
            }
        }
        assertTrue(ink > 100);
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

    /** A watermark picture from the materials: the screen that hands it over, recreated (a turned phone), opens the list once and hands on the pick. */
    @Test
    public void aRecreatedMaterialPickOpensTheListOnce() throws Exception {
        signIn(System.currentTimeMillis() / 1000 + 86400);
        EditMindmapActivity activity = openNewMap(false);
        activity.showExportPictureView();
        ExportPictureView panel = Screen.find(activity.getWindow().getDecorView(), ExportPictureView.class);
        Screen.find(panel, EmptyWatermarkLogoView.class).performClick();
        Screen.idle(300);
        Screen.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.select_from_material)).performClick();
        ActivityController<MaterialBrower> relay = Robolectric.buildActivity(MaterialBrower.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup();
        ShadowActivity.IntentForResult list = shadowOf(relay.get()).getNextStartedActivityForResult();
        assertEquals(MaterialListActivity.class.getName(), list.intent.getComponent().getClassName());

        relay.recreate();
        assertNull(shadowOf(relay.get()).getNextStartedActivityForResult());
        shadowOf(relay.get()).receiveResult(list.intent, Activity.RESULT_OK, new Intent().putExtra("RESULT_MATERIAL_KEY", "r/material/cat.png"));
        assertTrue(relay.get().isFinishing());
    }

    /** The host has no PDF writer (PdfDocument's natives): this gives the document a handle and keeps each page's size. */
    @Implements(PdfDocument.class)
    public static class PdfPages {
        static final List<Point> pages = new ArrayList<>();

        @Implementation
        protected long nativeCreateDocument() {
            return 1;
        }

        @Implementation
        protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) {
            pages.add(new Point(width, height));
            return 1;
        }
    }

    private static File pdfOf(EditMindmapActivity activity) {
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), activity.viewModel.getTitle() + ".pdf");
    }

    /** The toolbar's PDF entry writes the map, one page its size, into a PDF named after it. */
    @Test
    @Config(shadows = PdfPages.class)
    public void memberExportsTheMapAsPdf() throws Exception {
        signIn(System.currentTimeMillis() / 1000 + 86400);
        EditMindmapActivity activity = openNewMap(false);
        Editor.pick(activity, MindElementType.SAVE_PDF);
        assertTrue(Screen.waitUntil(pdfOf(activity)::exists));
        CGRect map = activity.viewModel.getMindContentRect();
        assertEquals(Collections.singletonList(new Point(map.width(), map.height())), PdfPages.pages);
    }

    /** Where the server's settings don't make image export free, a free user gets the upgrade offer, not a PDF. */
    @Test
    @Config(shadows = PdfPages.class)
    public void freeUserPdfExportIsRefused() throws Exception {
        signIn(0);
        new GlobalConfigResponse(0, "", "", "", true, 0, 0, false, Integer.MAX_VALUE, 0, 5, "", "", -1, false, "", false).save();
        EditMindmapActivity activity = openNewMap(false);
        Editor.pick(activity, MindElementType.SAVE_PDF);
        String offer = activity.getString(R.string.Mind_Upgrade_General_Tips);
        assertTrue(Screen.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && Screen.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), offer) != null));
        assertFalse(pdfOf(activity).exists());
        assertTrue(PdfPages.pages.isEmpty());
    }
}
