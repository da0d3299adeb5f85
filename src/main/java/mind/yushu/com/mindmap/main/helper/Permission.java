/*
 * A blank activity asks for a set of runtime permissions and runs a callback if all were granted.
 * request() stores the callback in the static map under a random UUID and starts this activity
 * with the permission array and that key. onCreate requests the permissions, and
 * onRequestPermissionsResult removes the entry, runs the callback only on a full grant and
 * finishes.
 */
package mind.yushu.com.mindmap.main.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.UUID;

import app.ui.IntentKeys;

public class Permission extends Activity {
 private    String permissions[];
    private PermissionCallBack callBack;
    /**
     * FileSelect requests this same pair before opening its picker.
     */
    public static final String storagePermissions[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String storageAndCameraPermissions[] = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static String PERMISSIONS_EXTRA_KEY = "PUT_PERMISSION";
    private int requestCode = 99;
    /**
     * Each entry is added by request and taken out again once the permission result arrives.
     */
    public static HashMap<String, PermissionCallBack> callbacks = new HashMap<>();

    public static void request(Context context, String[] permission, PermissionCallBack callBack) {
        Intent intent = new Intent(context, Permission.class);
        intent.putExtra(PERMISSIONS_EXTRA_KEY, permission);
        String key = UUID.randomUUID().toString();
        Permission.callbacks.put(key, callBack);
        intent.putExtra(IntentKeys.CALLBACK_KEY, key);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // NEW_TASK lets request be called with a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra(PERMISSIONS_EXTRA_KEY);
        String key = getIntent().getStringExtra(IntentKeys.CALLBACK_KEY);
        // Zero transitions keep the helper from visibly animating in over the caller.
        overridePendingTransition(0,0);
        // The entry stays in the map so a recreated activity can fetch it again.
        callBack = callbacks.get(key);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The entry is dropped before the outcome is checked, so a denial frees it too.
        callbacks.remove(getIntent().getStringExtra(IntentKeys.CALLBACK_KEY));
        if (requestCode == this.requestCode) {
            boolean granted = true;
            // One denial is enough to skip the callback, while an empty result array counts as
            // granted.
            for (int i : grantResults) if (i != PackageManager.PERMISSION_GRANTED) granted = false;
            if (granted) {
               callBack.callBack();
            }
           finish();
        } else finish();
    }

}
