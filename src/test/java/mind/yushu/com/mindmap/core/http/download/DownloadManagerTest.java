/*
 * Checks that DownloadManager ends loads that fail: an image url the server holds nothing for, a
 * server answering 416 to every request, a file download whose cache path is taken by a directory,
 * and a device with no active network. Each case waits for exactly one callback answer and expects
 * null or false; where checked, the url must also be gone from loadingMap afterwards.
 */
package mind.yushu.com.mindmap.core.http.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import host.Screen;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

/** Images are loaded by url; a load that fails still answers the ones waiting for it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadManagerTest {

    @Test
    public void aFailedDownloadAnswersItsCallbacksAndEnds() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        BackendServer server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        try {
            // Nothing has been stored on the server under this images path.
            String url = server.root() + "r/images/missing.png";
            List<Bitmap> answers = new ArrayList<>();
            DownloadManager.get().loadImage(url, (bitmap, loaded) -> answers.add(bitmap));
            // The wait ends at exactly one answer; the callback must get it even though the load
            // failed.
            assertTrue(Screen.waitUntil(() -> answers.size() == 1));
            assertTrue(answers.get(0) == null);
            // Once the callback has answered, the url must no longer be listed in loadingMap.
            assertFalse(DownloadManager.get().loadingMap.containsKey(url));
        } finally {
            server.stop();
            System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
        }
    }

    /** A server that refuses even a range from byte 0 (416, as some do for an empty file) fails the load. */
    @Test
    public void aRangeRefusedFromTheStartFailsTheLoad() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            // Every path gets 416 with length -1, meaning no response body.
            exchange.sendResponseHeaders(416, -1);
            exchange.close();
        });
        refusing.start();
        try {
            String url = "http://127.0.0.1:" + refusing.getAddress().getPort() + "/r/images/empty.png";
            List<Bitmap> answers = new ArrayList<>();
            DownloadManager.get().loadImage(url, (bitmap, loaded) -> answers.add(bitmap));
            assertTrue(Screen.waitUntil(() -> answers.size() == 1));
            assertTrue(answers.get(0) == null);
        } finally {
            refusing.stop(0);
        }
    }

    /** A file download whose pieces cannot be joined into the cache file fails instead of never finishing. */
    @Test
    public void aFileWhoseCacheCannotBeWrittenFailsTheDownload() throws Exception {
        BackendServer server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        String url = server.root() + "r/files/report.pdf";
        // The cache file path for this url; making a directory there means the downloaded pieces
        // cannot be written into it as a file.
        File cache = new File(CacheFileManager.get().getHttpCachPath(url));
        try {
            // 1000 zero bytes published as a PDF give the download something to fetch.
            server.store().putFile("r/files/report.pdf", "application/pdf", new byte[1000]);
            // mkdirs returns false if the path already exists, so this also checks the directory
            // is freshly made.
            assertTrue(cache.mkdirs());
            List<Boolean> answers = new ArrayList<>();
            HttpOperation op = new HttpOperation();
            // Only onFinish records anything; the other callback methods return null or do
            // nothing.
            op.setCallback(new HttpOperation.HttpOperationCallback() {
                @Override
                public byte[] preExecute(HttpOperation operation) {
                    return null;
                }

                @Override
                public Object postExecute(HttpOperation operation, boolean success, byte[] data) {
                    return null;
                }

                @Override
                public void onFinish(HttpOperation operation, boolean success, byte[] data, Object param, Exception error, boolean local) {
                    answers.add(success);
                }

                @Override
                public void onProgress(HttpOperation operation, long total, long progress) {
                }
            });
            op.setUrl(url);
            // Caching on and the DOWNLOAD_FILE tag ask the operation to write what it fetches into
            // the cache file blocked above.
            op.setCache(true);
            op.setTag(HttpOperation.DOWNLOAD_FILE);
            DownloadManager.get().getQueue().addOperation(op);
            assertTrue(Screen.waitUntil(() -> answers.size() == 1));
            assertEquals(false, answers.get(0));
        } finally {
            // Removes the directory made by mkdirs so later runs start without it.
            cache.delete();
            server.stop();
            System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
        }
    }

    @Test
    public void aLoadWithoutNetworkAnswersItsCallbacksAndEnds() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the download code.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String url = "http://127.0.0.1:9/r/images/offline.png";
        List<Bitmap> answers = new ArrayList<>();
        DownloadManager.get().loadImage(url, (bitmap, loaded) -> answers.add(bitmap));
        assertTrue(Screen.waitUntil(() -> answers.size() == 1));
        assertTrue(answers.get(0) == null);
        assertFalse(DownloadManager.get().loadingMap.containsKey(url));
    }
}
