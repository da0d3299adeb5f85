package mind.yushu.com.mindmap.core.storage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

/** A picture picked through a content uri is decoded from the file the media store names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CacheFileManagerTest {

    @Test
    public void aContentUriIsDecodedFromItsFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = new File(activity.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        Uri uri = Uri.parse("content://pictures.example/picked/42");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][]{{picture.getAbsolutePath()}});
        shadowOf(activity.getContentResolver()).setCursor(uri, row);

        Bitmap bitmap = CacheFileManager.decodeSampledBitmapFromFile(uri, 100, 100);
        assertEquals(40, bitmap == null ? -1 : bitmap.getWidth());
    }
}
