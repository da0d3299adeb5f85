/*
 * Looks up mind-map templates bundled in the app's assets. loadData parses the asset template.json
 * into the public data field, which holds groups of template items, and drops the item with id 53
 * unless the screen density is exactly 3.0. getTemplateInfo and getDetails then search those
 * groups by id, and getDetails also reads that item's own JSON file from the template asset
 * folder. Both lookups read data with no null check, so loadData must have run first; get() only
 * creates the shared instance and loads nothing.
 */
package mind.yushu.com.mindmap.viewmodel.core.tools;

import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import mind.yushu.com.mindmap.core.basemode.GsonDataTypeAdaptor;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.utils.IoUtils;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TemplateData;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TemplateDetails;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TemplateFormat;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TemplateItemData;
import app.ui2.AppUiUtils;
import app.ui2.LogUtils;

public class TemplateManager {
    private static TemplateManager sharedInstance;
    public TemplateFormat data;

    /**
     * Lazily creates the one shared instance under the class lock, without calling loadData.
     */
    public static synchronized TemplateManager get() {
        if (sharedInstance == null) {
            sharedInstance = new TemplateManager();
        }
        return sharedInstance;
    }

    public TemplateDetails getDetails(int id) {
        TemplateItemData templateInfo = null;
        // The break only leaves the inner loop, so the outer loop keeps scanning; if two groups
        // hold the same id, the later match wins.
        for (TemplateData templateData : data.data) {
            for (TemplateItemData itemData : templateData.data) {
                if (itemData.id == id) {
                    templateInfo = itemData;
                    break;
                }
            }
        }
        // An id not present in data gives whatever TemplateDetails.createTemplateDetails builds,
        // never null.
        if (templateInfo == null) {
            return TemplateDetails.createTemplateDetails();
        }
        try {
            AssetManager assetManager = MindMapApplication.getAppContext().getAssets();
            // The path is built from the item's file field, so file "abc" opens
            // "template/abc.json" in the assets.
            InputStream inputStream = assetManager.open("template" + File.separator + templateInfo.file + ".json");
            String content = new String(IoUtils.StreamReader.readStreamBytes(inputStream), "utf-8");
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Unlike the plain Gson in loadData, int, long and Integer fields of the detail file
            // are read through the GsonDataTypeAdaptor adapters.
            gsonBuilder.registerTypeAdapter(int.class, new GsonDataTypeAdaptor.IntTypeAdapter())
                    .registerTypeAdapter(long.class, new GsonDataTypeAdaptor.LongTypeAdapter())
                    .registerTypeAdapter(Integer.class, new GsonDataTypeAdaptor.IntTypeAdapter());
            Gson gson = gsonBuilder.create();
            return gson.fromJson(content, TemplateDetails.class);
        } catch (IOException e) {
            // A missing or unreadable asset is only logged, and control falls through to the same
            // default details as an unknown id.
            LogUtils.e(e);
        }
        return TemplateDetails.createTemplateDetails();
    }

    /**
     * Returns the first match in group order, or an empty new TemplateItemData rather than null
     * when no item has this id.
     */
    public TemplateItemData getTemplateInfo(int id) {
        for (TemplateData templateData : this.data.data) {
            for (TemplateItemData itemData : templateData.data) {
                if (itemData.id == id) {
                    return itemData;
                }
            }
        }
        return new TemplateItemData();
    }

    public void loadData() {
        try {
            AssetManager assetManager = MindMapApplication.getAppContext().getAssets();
            InputStream inputStream = assetManager.open("template.json");
            String content = new String(IoUtils.StreamReader.readStreamBytes(inputStream), "utf-8");
            // If this throws IOException, data keeps its earlier value, which is null on a first
            // call.
            this.data = new Gson().fromJson(content, TemplateFormat.class);
            // The comparison is exact on a float, so a density of 2.75 or 3.5 removes the item
            // just as 2.0 does.
            if (AppUiUtils.density != 3.0F) {//3的屏幕密度才保留 id 为 53 的模板
                for (TemplateData templateData : this.data.data) {
                    for (TemplateItemData itemData : templateData.data) {
                        if (itemData.id == 53) {
                            // Breaking right after the removal keeps the for-each iterator from
                            // stepping on over the list it just changed; at most one such item is
                            // removed per group.
                            templateData.data.remove(itemData);
                            break;
                        }
                    }
                }
            }
        } catch (IOException e) {
            LogUtils.e(e);
        }
    }

    public void loadDetailsData() {

    }
}
