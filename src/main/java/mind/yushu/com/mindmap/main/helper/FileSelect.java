/*
 * A blank helper activity asks for storage permission, opens the system document picker,
 * optionally crops the picked image with UCrop, and hands a cached copy of the file to a callback.
 * The caller puts its callback in the static callbacks map under a random key carried in the
 * intent. onCreate reads that key and the options, the permission result opens the picker, and
 * onActivityResult resolves, copies and delivers the file before finishing.
 */
package mind.yushu.com.mindmap.main.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.HashMap;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;

import app.ui.IntentKeys;
import app.util.ActivityLauncher;

/**
 * 申请存储权限后打开文件选择器,可选裁剪图片,结果通过回调返回
 */
public class FileSelect extends Activity {
    String[] mimeTypes;
    /**
     * Callbacks live here under the key FileSelectBuilder puts in the intent, because
     * FileSelectCallBack is not Serializable and cannot travel as an extra.
     */
    static HashMap<String, FileSelectCallBack> callbacks = new HashMap<>();
    String mimeType;
    /**
     * The three request codes only have to differ from each other, so the result methods can tell
     * permission, pick and crop results apart.
     */
    private int permissionRequestCode = 993;
    private int pickRequestCode = 233;
    /**
     * Holds the resolved pick, then the crop destination while UCrop runs, and finally the cached
     * copy; the crop branch relies on the middle value.
     */
    private File resultFile;
    private boolean cropEnabled;
    private int cropRequestCode = 111;
    private FileSelectCallBack callBack;
    String key;
    private FileSelectHelper.FileSourceType sourceType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getIntent().getStringExtra(IntentKeys.CALLBACK_KEY);
        mimeType = getIntent().getStringExtra(IntentKeys.getTypeKey());
        // The builder always sets this, defaulting to DOMCMENT.
        sourceType = (FileSelectHelper.FileSourceType) getIntent().getSerializableExtra(IntentKeys.getModeKey());
        cropEnabled = getIntent().getBooleanExtra(IntentKeys.getImageCutKey(), false);
        getIntent().getBooleanExtra(IntentKeys.getVideoCutKey(), false);
        try {
            mimeTypes = getIntent().getStringArrayExtra(IntentKeys.getMultipleTypesKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Looked up rather than removed, so a recreated instance finds the same callback; a null
        // callback is checked before delivery.
        callBack = callbacks.get(key);
        // Tapping the bare view finishes the helper, which gives the user a way out while no
        // picker is shown.
        View view = new View(this);
        setContentView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ActivityCompat.requestPermissions(this, Permission.storagePermissions, permissionRequestCode);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the entry keeps the static map from holding the callback, and what it
        // references, after the activity is gone. A recreated activity still needs it.
        if (isFinishing()) {
            callbacks.remove(key);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            boolean granted = true;
            for (int i : grantResults) if (i != PackageManager.PERMISSION_GRANTED) granted = false;
            if (granted) {
                // MATERIAL matches no case, so only ALBUM and DOMCMENT open a picker.
                switch (sourceType) {

                    case ALBUM:
                    case DOMCMENT: {
                        // With several types, mimeType is the wildcard and EXTRA_MIME_TYPES does
                        // the filtering, which is why setMimeTypes resets it.
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType(mimeType);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        if (mimeTypes != null)
                            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                        try {
                            startActivityForResult(intent, pickRequestCode);
                        } catch (Exception e) {
                            // 没有可处理的文件选择器时忽略
                        }
                    }
                    break;
                }
            }
        } else finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("mytest", "onActivityResult:request:" + requestCode + " result:" + resultCode + " data:" + data);
        if (requestCode == pickRequestCode) {
            // No intent, as when the picker is cancelled, ends the flow without a callback.
            if (data == null) {
                finish();
            } else {
                Uri uri;
                uri = data.getData();
                // Null means the Uri could not be mapped to a File, and the flow ends silently.
                resultFile = SuperUriToFile.resolveFile(getBaseContext(), uri);
                if (resultFile == null) {
                    finish();
                    return;
                }
                data.putExtra(IntentKeys.getDataKey(), resultFile.getAbsolutePath());
                setResult(ActivityLauncher.getRequestCode(this.getClass()), data);
                if (cropEnabled) {
                    if (resultFile != null) {
                        try {
                            // UCrop reads a temp copy of the pick and writes to the selected-image
                            // file, which resultFile now names for the crop branch.
                            File tempFile = CacheFileManager.get().getTempImageFile();
                            CacheFileManager.copyFile(resultFile.getAbsolutePath(), tempFile.getAbsolutePath());
                            resultFile = CacheFileManager.get().getSelectedImageFile();
                            UCrop ucrop = UCrop.of(Uri.fromFile(tempFile), Uri.fromFile(resultFile));
                            UCrop.Options options = new UCrop.Options();
                            options.setAllowedGestures(1, 2, 3);
                            options.setToolbarColor(ContextCompat.getColor(getBaseContext(), R.color.white));
                            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                            options.setStatusBarColor(ContextCompat.getColor(getBaseContext(), R.color.white));
                            options.setActiveWidgetColor(Color.WHITE);
                            ucrop.withOptions(options);
                            // Output is capped at 720 by 720 pixels, saved as PNG, and returns
                            // under cropRequestCode.
                            ucrop.withMaxResultSize(720, 720).start(this, cropRequestCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                            finish();
                        }
                    }
                } else {
                    Log.d("mytest", "savefile:" + resultFile.getAbsolutePath());
                    // The callback gets the cache copy, the picker's result code and the intent
                    // that now holds the path extra.
                    resultFile = CacheFileManager.fileCopyToCache(resultFile);
                    Log.d("mytest", "key:" + key + " " + callbacks.get(key));
                    Log.d("mytest", "fileCopyToCache->:" + resultFile.getAbsolutePath());
                    if (callBack != null) {
                        callBack.getFile(resultFile, pickRequestCode, resultCode, data);
                    }
                    finish();

                }
            }

        } else if (requestCode == cropRequestCode) {
            // resultFile still names the crop destination, and its cache copy is reported under
            // pickRequestCode, so callers see one code for both paths.
            resultFile = CacheFileManager.fileCopyToCache(resultFile);
            Log.d("mytest", "REQUEST_CROP:" + resultFile.getAbsolutePath());
            if (callBack != null) {
                    callBack.getFile(resultFile, pickRequestCode, resultCode, data);
            }
            finish();
        }
    }
}
