/*
 * Uploads a node picture through UploadImageManager to a local BackendServer and checks that the
 * stored map JSON swaps the local path for the returned url, and that a large picture reaches the
 * server smaller than it is on disk. Setup points HttpServerConfig at the server, waits on
 * IOController, signs a user in and hands its token to MindMe; teardown resets that user, stops
 * the server and clears the property.
 */
package mind.yushu.com.mindmap.core.http;

import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import backend.Accounts;
import backend.BackendServer;
import host.Screen;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.viewmodel.datatype.UploadImageType;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A node's picture is uploaded and the map then points at the uploaded copy. */
@RunWith(RobolectricTestRunner.class)
public class UploadImageManagerTest {

    private BackendServer server;

    @Before
    public void start() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        server = BackendServer.start();
        // The server root goes in through a system property, which stop() clears so later tests do
        // not inherit it.
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        MindMe.get();
        CountDownLatch loaded = new CountDownLatch(1);
        // The latch opens when IOController runs this queued task; sign-in waits for it, for up to
        // 5 seconds.
        IOController.get().queueExecutTask(loaded::countDown);
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        Accounts user = Accounts.signIn(server, "8613800006666");
        // Gives MindMe the signed-in account's id, name, register time and token from Accounts.
        MindMe.get().resetUser(user.userId, user.username, user.registerTime, 0, 0, 1, user.token, "", "", 0, 0);
    }

    @After
    public void stop() {
        // Replaces the user set in start() with empty and -1 values.
        MindMe.get().resetUser("", "", -1L, 0, -1L, 0, "", "", "", 0, 0);
        server.stop();
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    @Test
    public void nodeImageIsUploadedAndTheMapPointsAtIt() throws Exception {
        // A picture the editor put on a node: a local path (no dot, as the cache names them).
        File picture = new File(Files.createTempDirectory("nodepictures").toFile(), "picture1");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        String path = picture.getAbsolutePath();
        // The map JSON holds the local path under "image", so a plain substring check can tell
        // whether it has been replaced.
        long details = StorageManager.get().createMindDetails("Trip", "", "{\"image\":\"" + path + "\"}", "");

        UploadImageManager.UploadImage image = new UploadImageManager.UploadImage();
        image.iamgePath = path;
        image.type = UploadImageType.MINDMAP_NODE_IMAGE;
        image.mindMapId = details;
        UploadImageManager.get().upload(image, "");

        // Waits until the path is gone from the stored map; by then the url must be set and appear
        // in its place.
        assertTrue(Screen.waitUntil(() -> !StorageManager.get().getMindDetails(details).contains(path)));
        assertFalse(image.url.isEmpty());
        assertTrue(StorageManager.get().getMindDetails(details).contains(image.url));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureOverTheLimitIsUploadedCompressed() throws Exception {
        File picture = new File(Files.createTempDirectory("nodepictures").toFile(), "picture2");
        // 1400x200 = 280,000 pixels of random colour, seeded with 7 for the same image each run,
        // which PNG cannot shrink much, so the file on disk stays large.
        BufferedImage noise = new BufferedImage(1400, 200, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int x = 0; x < 1400; x++) for (int y = 0; y < 200; y++) noise.setRGB(x, y, random.nextInt());
        ImageIO.write(noise, "png", picture);
        long details = StorageManager.get().createMindDetails("Trip", "", "{\"image\":\"" + picture.getAbsolutePath() + "\"}", "");

        UploadImageManager.UploadImage image = new UploadImageManager.UploadImage();
        image.iamgePath = picture.getAbsolutePath();
        image.type = UploadImageType.MINDMAP_NODE_IMAGE;
        image.mindMapId = details;
        UploadImageManager.get().upload(image, "");

        // The upload is done once the url is set and no longer equals the local path.
        assertTrue(Screen.waitUntil(() -> image.url != null && !image.url.equals(image.iamgePath)));
        // The bytes the server stored under the url must be fewer than the original file's,
        // showing the picture was compressed before sending.
        assertTrue(server.store().file(image.url).length < picture.length());
    }
}
