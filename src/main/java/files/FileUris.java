package files;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import mind.yushu.com.mindmap.main.MindMapApplication;

/**
 * content:// uris for the app's own files, served by the FileProvider declared in the manifest,
 * so that other apps can read them from a share or view intent.
 */
public class FileUris {
    private static String getAuthority() {
        return MindMapApplication.getAppContext().getPackageName() + ".fileprovider";
    }

    public static Uri getUri(File file) {
        return FileProvider.getUriForFile(MindMapApplication.getAppContext(), getAuthority(), file);
    }

    /**
     * Also lets the app that receives the intent read the file.
     */
    public static Uri getUri(File file, Intent intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return getUri(file);
    }
}
