/*
 * A helper activity opens the material list screen for a result and turns the chosen material into
 * a callback call. MaterialBrowserBuilder stores the callback in the static callbacks map under a
 * random UUID and starts this activity with the title, material key, image type and that key as
 * extras. onCreate reads them back, looks up the callback and launches MaterialListActivity:
 * launchWithMindMap when the key is empty, launchWithGmap otherwise. onActivityResult removes the
 * map entry and calls back with the returned material key.
 */
package mind.yushu.com.mindmap.main.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import mind.yushu.com.mindmap.main.material.MaterialListActivity;
import mind.yushu.com.mindmap.viewmodel.datatype.MindSelectedImageType;

import app.ui.IntentKeys;
import mind.yushu.com.mindmap.utils.StringUtils;

public class MaterialBrower extends AppCompatActivity {
    /**
     * It is only handed to MaterialListActivity, and onActivityResult never compares it because
     * this activity launches nothing else.
     */
    private int requestCode = 909;

    public static class MaterialBrowserBuilder {
        private Context context;
        private String materialKey = "";
        private String title = "";
        private MindSelectedImageType imageType;

        public MaterialBrowserBuilder(Context context) {
            this.context = context;
        }

        /**
         * imageType must be set before this call, since its value is read here. Title and material
         * key travel under the mind-map-id and group-id keys, which onCreate reads back, so both
         * sides must stay paired.
         */
        public MaterialBrowserBuilder start() {

            Intent intent = new Intent(context, MaterialBrower.class);
            intent.putExtra(IntentKeys.getMindmapIdKey(), title);
            intent.putExtra(IntentKeys.getGroupIdKey(), materialKey);
            intent.putExtra(IntentKeys.getTypeKey(), imageType.getValue());
            String key = UUID.randomUUID().toString();
            // This is the outer class's static map, the same one onCreate reads.
            callbacks.put(key, callBack);
            intent.putExtra(IntentKeys.CALLBACK_KEY, key);
            context.startActivity(intent);
            return this;
        }

        private FileSelectCallBack callBack;

        public MaterialBrowserBuilder setImageType(MindSelectedImageType imageType) {
            this.imageType = imageType;
            return this;
        }

        public MaterialBrowserBuilder setMaterialKey(String materialKey) {
            this.materialKey = materialKey;
            return this;
        }

        public MaterialBrowserBuilder setCallBack(FileSelectCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public MaterialBrowserBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
    }


    private String materialKey = "";
    private String title = "";
    private MindSelectedImageType imageType;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The entry is removed on any result, so a cancelled pick frees it too; the callback was
        // already copied into the field in onCreate.
        callbacks.remove(getIntent().getStringExtra(IntentKeys.CALLBACK_KEY));
        // Only an OK result that carries data can reach the callback.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                int typeValue = data.getIntExtra("RESULT_MATERIAL_IMAGE_TYPE_KEY", 0);
                MindSelectedImageType type = MindSelectedImageType.from(typeValue);
                int imageWidht = data.getIntExtra("RESULT_MATERIAL_IMAGE_WIDTH_KEY", 50);
                int imageHeight = data.getIntExtra("RESULT_MATERIAL_IMAGE_HEIGHT_KEY", 50);
                String key = data.getStringExtra("RESULT_MATERIAL_KEY");
                // The File simply wraps the returned material key string as its path. A process
                // restored after it was killed has lost the callback, so nobody waits for the pick.
                if (callBack != null) {
                    callBack.getFile(new File(key), requestCode, resultCode, data);
                }
                finish();
            }
        } else {
            finish();
        }
    }

    private FileSelectCallBack callBack;
    /**
     * A plain static map shared with MaterialBrowserBuilder, so entries live only as long as the
     * process.
     */
    static HashMap<String, FileSelectCallBack> callbacks = new HashMap<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        title = intent.getStringExtra(IntentKeys.getMindmapIdKey());
        materialKey = intent.getStringExtra(IntentKeys.getGroupIdKey());
        // A missing type falls back to NODE_BACKGROUND, the type FileSourceChooser requests.
        imageType = MindSelectedImageType.from(intent.getIntExtra(IntentKeys.getTypeKey(), MindSelectedImageType.NODE_BACKGROUND.getValue()));
        String key = intent.getStringExtra(IntentKeys.CALLBACK_KEY);
        // The entry stays in the map until the result arrives, so a recreated activity finds it.
        callBack = callbacks.get(key);
        // A recreated activity waits for the list it opened before; it opens no second one.
        if (savedInstanceState != null) return;
        // The key only selects the launcher; neither launch call receives it.
        if (StringUtils.isEmpty(materialKey)) {
            MaterialListActivity.Launcher.launchWithMindMap(this, title, requestCode, imageType);
        } else {

            MaterialListActivity.Launcher.launchWithGmap(this, title, requestCode, imageType);
        }
    }
}
