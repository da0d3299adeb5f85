/*
 * Publishes a 200,000-byte random APK as a release on a local BackendServer, downloads it with
 * DownLoadApkUtil.downloadFile, and checks that the body matches byte for byte. It also checks
 * that the last progress report had both current and length equal to the file size, and that some
 * report marked the download finished.
 */
package mind.yushu.com.mindmap.core.http.download.apk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** An APK update is downloaded from the resource root with its progress reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownLoadApkUtilTest {

    private BackendServer server;

    @Before
    public void startServer() throws IOException {
        server = BackendServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void downloadsTheReleasedApkAndReportsProgressToTheEnd() throws Exception {
        byte[] apk = new byte[200_000];
        // A fixed seed of 1 gives the same bytes on every run.
        new Random(1).nextBytes(apk);
        // publishRelease returns the release path, which is appended to the server root to form
        // the download url.
        String url = server.root() + server.store().publishRelease("9.9.9", "fixes", apk);
        long[] last = {0, 0};
        boolean[] done = {false};
        // The future carries the body or the failure from OkHttp's callback thread back to the
        // test, and get waits for it for up to 10 seconds.
        CompletableFuture<byte[]> body = new CompletableFuture<>();

        DownLoadApkUtil.downloadFile(url, (current, length, finished) -> {
            last[0] = current;
            last[1] = length;
            // |= keeps done true once any report has said finished, even if a later one does not.
            done[0] |= finished;
        }, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                body.completeExceptionally(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                body.complete(response.body().bytes());
            }
        });

        assertArrayEquals(apk, body.get(10, TimeUnit.SECONDS));
        assertEquals(apk.length, last[0]);
        assertEquals(apk.length, last[1]);
        assertTrue(done[0]);
    }
}
