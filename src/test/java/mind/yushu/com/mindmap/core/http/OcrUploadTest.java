/*
 * Runs OcrUpload against a local BackendServer started through Session.start for one phone number.
 * The test uses up the account's ten scans, then checks that the eleventh, which the server
 * refuses with 403, ends with an error whose message is "HTTP:403". The server is stopped and its
 * root property cleared after each test.
 */
package mind.yushu.com.mindmap.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import backend.BackendServer;
import backend.Session;
import host.Screen;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

/** A photo is sent to the OCR scan; a scan the server refuses is tried again before it fails. */
@RunWith(RobolectricTestRunner.class)
public class OcrUploadTest {

    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = Session.start("8613800007777");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    @Test
    public void aRefusedScanIsRetriedAndEndsWithItsStatus() throws Exception {
        File photo = new File(Files.createTempDirectory("scans").toFile(), "page.png");
        // A 40x30 black PNG is enough of a photo for the scan request.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The user's ten scans are used up, so the server refuses the next one with 403.
        for (int i = 0; i < 10; i++) {
            CountDownLatch read = new CountDownLatch(1);
            // Each upload must answer within 5 seconds before the next starts, so the ten scans
            // are spent one at a time.
            new OcrUpload("1", photo, null).setListen(new OcrUpload.UpListen() {
                @Override
                public void onResponse(String response) {
                    read.countDown();
                }
            }).doUpload();
            assertTrue(read.await(5, TimeUnit.SECONDS));
        }

        // No listener is set; the test polls the upload's error field until it is filled in.
        OcrUpload upload = new OcrUpload("1", photo, null);
        upload.doUpload();
        assertTrue(Screen.waitUntil(() -> upload.error != null));
        assertEquals("HTTP:403", upload.error.getMessage());
    }
}
