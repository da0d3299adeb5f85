/*
 * Lazily created singleton that checks and requests external-storage read and write permissions.
 * The two isHas methods each check one permission. verifyStoragePermissions checks both, and if
 * either is missing it shows a toast and requests both together under request code
 * REQUEST_PERMISSIONS_FOR_STORAGE_PICTURE. The outcome arrives asynchronously in the activity's
 * permission-result callback with that code, and nothing here waits for it.
 */
package mind.yushu.com.mindmap.core.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionManager {
    /**
     * Created on the first get(). The synchronized static method keeps concurrent first calls from
     * creating two instances.
     */
    private static PermissionManager sharedInstance;
    public static int REQUEST_PERMISSIONS_FOR_STORAGE_PICTURE = 1;// 读取本地照片文件权限申请码

    public static synchronized PermissionManager get() {
        if (sharedInstance == null) {
            sharedInstance = new PermissionManager();
        }

        return sharedInstance;
    }

    public boolean isHasWritePermission(Activity activity){
        int write_permission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return write_permission == PackageManager.PERMISSION_GRANTED;

    }
    public boolean isHasreadPermission(Activity activity){
        int read_permission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return read_permission == PackageManager.PERMISSION_GRANTED;
    }

    public void verifyStoragePermissions(Activity activity) {

        // Check if we have read or write permission
        int write_permission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read_permission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        // Missing either permission triggers a request for both. When both are already granted, no
        // toast or request happens.
        if (write_permission != PackageManager.PERMISSION_GRANTED
                || read_permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            Toast.makeText(activity, "正在请求权限", Toast.LENGTH_SHORT).show();
            // The request code 1 is how the activity's result callback identifies this request.
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSIONS_FOR_STORAGE_PICTURE
            );
        }
    }
}
