/*
 * Exercises CacheFileManager's picture paths and storage. Images are written as real PNGs with
 * ImageIO and decoded under native graphics, so bitmap widths are genuine. Content and document
 * uris are resolved through providers and cursors registered on Robolectric's shadow content
 * resolver and package manager. The last test blocks the store's folder to check that the copy
 * helpers return the source file untouched.
 */
package mind.yushu.com.mindmap.core.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import javax.imageio.ImageIO;

/**
 * A picture picked through a content uri is decoded from the file the media store names; a file
 * that can't be copied into the store stays where it was.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CacheFileManagerTest {

    @Test
    public void aContentUriIsDecodedFromItsFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = new File(activity.getCacheDir(), "picked.png");
        // The 40 by 30 image is smaller than the 100 by 100 bound passed below, so a full-width
        // decode of 40 is what the assertion expects.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        Uri uri = Uri.parse("content://pictures.example/picked/42");
        RoboCursor row = new RoboCursor();
        // The cursor's only column is the media store DATA column, and its one row holds the PNG's
        // absolute path, which is the file the uri must resolve to.
        row.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][]{{picture.getAbsolutePath()}});
        // setCursor makes a query on exactly this uri return that row.
        shadowOf(activity.getContentResolver()).setCursor(uri, row);

        Bitmap bitmap = CacheFileManager.decodeSampledBitmapFromFile(uri, 100, 100);
        // A null bitmap maps to -1, so a failed decode shows up as a width mismatch instead of a
        // NullPointerException.
        assertEquals(40, bitmap == null ? -1 : bitmap.getWidth());
    }

    @Test
    public void aDownloadsDocumentWithARawIdIsDecodedFromThatPath() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = new File(activity.getCacheDir(), "downloaded.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        ProviderInfo downloads = new ProviderInfo();
        downloads.authority = "com.android.providers.downloads.documents";
        downloads.packageName = activity.getPackageName();
        downloads.name = "DownloadStorageProvider";
        // The provider and its PROVIDER_INTERFACE intent filter are registered so the downloads
        // authority is recognised as a documents provider.
        shadowOf(activity.getPackageManager()).addOrUpdateProvider(downloads);
        shadowOf(activity.getPackageManager()).addIntentFilterForProvider(
                new ComponentName(downloads.packageName, downloads.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // The document id is "raw:" plus an absolute path, and no cursor is registered for this
        // uri, so the decode has to use that path directly.
        Uri uri = DocumentsContract.buildDocumentUri(downloads.authority, "raw:" + picture.getAbsolutePath());

        Bitmap bitmap = CacheFileManager.decodeSampledBitmapFromFile(uri, 100, 100);
        assertEquals(40, bitmap == null ? -1 : bitmap.getWidth());
    }

    @Test
    public void aMediaDocumentResolvesToItsFileAndAnotherSchemeToNoPath() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResolveInfo media = new ResolveInfo();
        media.providerInfo = new ProviderInfo();
        media.providerInfo.authority = "com.android.providers.media.documents";
        media.providerInfo.packageName = activity.getPackageName();
        media.providerInfo.name = "MediaDocumentsProvider";
        media.providerInfo.applicationInfo = activity.getApplicationInfo();
        // Registering the media documents provider against PROVIDER_INTERFACE lets its uris count
        // as document uris.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), media);
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.jpg");
        picture.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The inserted row's trailing id becomes the "image:" document id below.
        Uri row = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        // The expected path is read back from the DATA column rather than built by hand, so the
        // test matches whatever path the store assigned.
        Cursor stored = activity.getContentResolver().query(row, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        stored.moveToFirst();
        String file = stored.getString(0);
        stored.close();

        assertEquals(file, CacheFileManager.getRealPathFromUri(activity,
                DocumentsContract.buildDocumentUri(media.providerInfo.authority, "image:" + ContentUris.parseId(row))));
        // An https uri is neither a document uri nor a content uri, and resolving it must give
        // null, not an exception.
        assertNull(CacheFileManager.getRealPathFromUri(activity, Uri.parse("https://files.example/picked.jpg")));
    }

    @Test
    public void anImageSavedByItsUrlIsFoundOnDiskByThatUrl() {
        String url = "https://files.example/r/saved-by-url.png";
        CacheFileManager.get().getImagePath();
        CacheFileManager.saveBitmapToLocal(url, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));

        // The check looks the image up by url alone, so the save must derive the same file name
        // from the url that this lookup does.
        assertTrue(CacheFileManager.get().isImageLocalExist(url));
    }

    @Test
    public void aFileThatCannotBeCopiedIntoTheStoreStaysWhereItWas() throws Exception {
        byte[] figures = "quarterly figures".getBytes(StandardCharsets.UTF_8);
        File download = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.pdf");
        Files.write(download.toPath(), figures);
        // The store's folder is taken by a plain file, so no copy can be written there.
        File store = new File(new File(CacheFileManager.imageStorePath).getParentFile(), "file");
        // Any file or empty folder left at the path is removed first; createNewFile returns true
        // only when the path was free.
        store.delete();
        assertTrue(store.createNewFile());
        try {
            // A failed cut must return the same File and leave its bytes intact, which means the
            // source is neither moved nor truncated.
            assertEquals(download, CacheFileManager.fileCutFormUrlToCache(download, "https://files.example/report.pdf"));
            assertArrayEquals(figures, Files.readAllBytes(download.toPath()));
            assertEquals(download, CacheFileManager.fileCopyToCache(download));
        } finally {
            // The finally block puts a folder back at the path, so later tests that write into the
            // store still find a directory.
            store.delete();
            store.mkdirs();
        }
    }
}
