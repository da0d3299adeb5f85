package share;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

import files.FileUris;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;

/**
 * Intents that hand one of the app's files to another app. The caller sets the action (view or
 * send); the intent carries the file both as its data and as its stream, readable by the receiver.
 */
public class FileShareHelper {
    public static Intent buildFileIntent(String path) {
        File file = new File(path);
        Intent intent = new Intent();
        Uri uri = FileUris.getUri(file, intent);
        String extension = CacheFileManager.getFileExtension(file);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        return intent;
    }
}
