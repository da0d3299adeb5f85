package share;

import android.content.Intent;

import java.io.File;

import files.FileUris;

/**
 * Intents that hand one of the app's files to another app.
 */
public class FileShareHelper {
    public static Intent buildShareFileIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, FileUris.getUri(new File(path), intent));
        intent.setType("*/*");
        return intent;
    }

    public static Intent buildShareIntent(String path) {
        return buildShareFileIntent(path);
    }
}
