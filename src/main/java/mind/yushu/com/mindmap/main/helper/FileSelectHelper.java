/*
 * Entry points that start the file and material pickers. FileSelectBuilder collects options,
 * stores the callback in FileSelect's static map under a random UUID, and starts FileSelect with
 * that key and the options as extras. FileSourceChooser shows a two-option dialog that either runs
 * that builder for a cropped album image or starts MaterialBrower. The two MIME arrays are
 * ready-made inputs for setMimeTypes, and isLargerThan checks a file's size.
 */
package mind.yushu.com.mindmap.main.helper;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.MultiSelectDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.viewmodel.datatype.MindSelectedImageType;

import app.ui.IntentKeys;
import app.ui2.AppUiUtils;

public class FileSelectHelper {

    public static final String[] DOCUMENT_MIME_TYPES = {
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/pdf",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"};
    public static final String[] ALL_MIME_TYPES = {"*/*"};

    /**
     * The limit is mega times 1024 * 1024 bytes: for mega = 2.5 it is 2,621,440, so a file of
     * exactly that length is not larger.
     */
    public static boolean isLargerThan(File file, float mega) {
        return file.length() > 1024 * 1024 * mega;
    }


    /**
     * Without setters it picks any type from the document source, with no crop and no callback.
     */
    public static class FileSelectBuilder {
        private Context context;
        private String mimeType = "*/*";
        private FileSelectCallBack callBack;
        private FileSourceType sourceType = FileSourceType.DOMCMENT;
        private String[] mimeTypes;
        private boolean cropEnabled;

        public FileSelectBuilder(Context context) {
            this.context = context;
        }


        public void start() {
            Intent intent = new Intent(context, FileSelect.class);
            // A fresh UUID per start keeps concurrent requests from overwriting each other's
            // callback in the shared map.
            String key = UUID.randomUUID().toString();
            FileSelect.callbacks.put(key, callBack);
            intent.putExtra(IntentKeys.CALLBACK_KEY, key);
            // mimeType is always sent, while the list is sent only when set; FileSelect then reads
            // a missing list as null.
            intent.putExtra(IntentKeys.getTypeKey(), mimeType);
            if (mimeTypes != null)
                intent.putExtra(IntentKeys.getMultipleTypesKey(), mimeTypes);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // NEW_TASK lets start work when the builder was given a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(IntentKeys.getImageCutKey(), cropEnabled);
            intent.putExtra(IntentKeys.getVideoCutKey(), allowMultiple);
            intent.putExtra(IntentKeys.getModeKey(), sourceType);
            context.startActivity(intent);
        }

        private boolean allowMultiple;

        public FileSelectBuilder setSourceType(FileSourceType sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        /**
         * Setting one type clears any list and setMimeTypes does the reverse, so whichever is
         * called last wins.
         */
        public FileSelectBuilder setMimeType(String mimeType) {

            this.mimeType = mimeType;
            this.mimeTypes = null;
            return this;
        }

        public FileSelectBuilder setMimeTypes(String[] mimeTypes) {
            this.mimeType = "*/*";
            this.mimeTypes = mimeTypes;
            return this;
        }

        public FileSelectBuilder setCropEnabled(boolean cropEnabled) {
            this.cropEnabled = cropEnabled;
            return this;
        }


        public FileSelectBuilder setCallBack(FileSelectCallBack callBack) {
            this.callBack = callBack;
            return this;
        }
    }

    public static class FileSourceChooser {
        public static void show(final Context context, final String title, final String materialKey, final FileSelectCallBack callBack) {
            MultiSelectDialog dialog = new MultiSelectDialog();

            ArrayList<MultiSelectDialog.KeyRunnable> runnables = new ArrayList<>();
            Runnable fromAlbum = new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    FileSelectHelper.FileSelectBuilder builder = new FileSelectBuilder(context);

                    // Album picks are limited to images and always go through the crop step.
                    builder
                            .setSourceType(FileSourceType.ALBUM)
                            .setMimeType("image/*")
                            .setCropEnabled(true)
                            .setCallBack(callBack)
                            .start();
                }
            };
            runnables.add(new MultiSelectDialog.KeyRunnable(AppUiUtils.getString(R.string.select_from_image), fromAlbum));

            Runnable fromMaterial = new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    // materialKey and title pass straight through, and MaterialBrower picks its
                    // list screen by whether the key is empty.
                    new MaterialBrower.MaterialBrowserBuilder(context)
                            .setTitle(title)
                            .setMaterialKey(materialKey)
                            .setImageType(MindSelectedImageType.NODE_BACKGROUND)
                            .setCallBack(callBack)
                            .start();
                }
            };
            runnables.add(new MultiSelectDialog.KeyRunnable(AppUiUtils.getString(R.string.select_from_material), fromMaterial));
            dialog.setKeyRunnables(runnables);
            try {
                // The dialog attaches to whatever activity the application reports as current; if
                // that is null or not an AppCompatActivity, the exception is printed and no dialog
                // appears.
                dialog.showDialog(((AppCompatActivity) MindMapApplication.getCurrentActivity()).getSupportFragmentManager());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * MATERIAL is not handled by FileSelect, since material picks go through MaterialBrower
     * instead.
     */
    public enum FileSourceType {
        DOMCMENT, ALBUM, MATERIAL
    }
}
