/*
 * Converts a mind map between its stored records and one JSON document. initData and setData read
 * the details and preview records for given ids, setImage fills in Base64 data for each image, and
 * toJSONString serializes the object with the shared Gson instance. format goes the other way: it
 * parses such JSON, writes its images to the local image cache and creates new storage records,
 * replacing the ids carried in the JSON.
 */
package mind.yushu.com.mindmap.core.dataformat;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.core.basemode.GsonDataTypeAdaptor;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.viewmodel.core.minddata.ImageBase64Element;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindDescribe;
import mind.yushu.com.mindmap.viewmodel.datatype.DeviceType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;

public class SaveMindDataFormate {
    public DeviceType deviceType = DeviceType.UNKNOWN;
    public long mindId = -1;  //保存mindId
    public long mindPreviewID = -1;  //对应的预览ID
    public String name = ""; //脑图名称
    public String subtitle = ""; //脑图副标题
    public String previewImageurl = "";//缩略图
    public MindType mindType = MindType.LINE_MAP; //脑图的类型
    public List<ImageBase64Element> images = new ArrayList<>(); //保存使用的图片
    public String mindMapData = ""; //脑图数据
    public String version = "1.4.4";
    public int device = 0;

    /**
     * An empty or missing mindMapData yields a blank instance whose mindId stays -1, which callers
     * test to detect a failed import. Images are cached before the mindId check, so JSON with data
     * but a mindId of zero or less still leaves its images cached while creating no records.
     */
    public static SaveMindDataFormate format(String data) {
        SaveMindDataFormate formate = GsonDataTypeAdaptor.getGson().fromJson(data, SaveMindDataFormate.class);
        if ((formate.mindMapData != null) && (!formate.mindMapData.isEmpty())) {
            for (ImageBase64Element element : formate.images) {
                if (element.base64.length() > 0) {
                    Bitmap bitmap = CacheFileManager.get().base64StringToUIImage(element.base64);
                    if (bitmap != null) {
                        // The preview image is saved under a newly generated key, and
                        // previewImageurl is switched to that key before the preview record is
                        // created below. Other images keep their own key, but keys with a '..'
                        // segment are not written.
                        if (element.key.equalsIgnoreCase(formate.previewImageurl)) {
                            formate.previewImageurl = CacheFileManager.generateImageKey();
                            CacheFileManager.get().saveLocalImage(bitmap, formate.previewImageurl);
                        } else if (!hasParentSegment(element.key))
                            CacheFileManager.get().saveLocalImage(bitmap, element.key);
                    }
                }
            }
        } else {//直接返回一个空项目
            return new SaveMindDataFormate();
        }
        if (formate.mindId <= 0) {
            return new SaveMindDataFormate();
        }
        // The new details id links the preview record, and both new ids overwrite the parsed ones
        // in the returned object.
        long mindId = StorageManager.get().createMindDetails(formate.name);
        long mindPreviewID = StorageManager.get().createMindPreview(formate.name
                , formate.previewImageurl, mindId, formate.mindType.getValue());
        formate.mindId = mindId;
        formate.mindPreviewID = mindPreviewID;
        StorageManager.get().saveMyMindSubtitle(mindPreviewID, formate.subtitle);
        StorageManager.get().saveMindNodes(mindId, formate.mindMapData);
        return formate;
    }

    /**
     * Splits on both '/' and '\', so 'a/../b' and 'a\..\b' return true, while a name such as
     * 'a..b' returns false.
     */
    private static boolean hasParentSegment(String key) {
        for (String part : key.split("[/\\\\]")) {
            if (part.equals("..")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only values followed by a comma are rewritten, for keys ending in either 'Color' or 'color':
     * '"Color":0,' becomes '"Color":1,' and '"color":-1,' becomes '"color":16777215,'. A value
     * that closes an object, such as 'color":0}', is left unchanged.
     */
    private String replaceColor(String target) {
        String content = target.replaceAll("Color\":0,", "Color\":1,");
        content = content.replaceAll("color\":0,", "color\":1,");
        content = content.replaceAll("Color\":-1,", "Color\":16777215,");
        content = content.replaceAll("color\":-1,", "color\":16777215,");
        return content;
    }

    /**
     * The color rewrite runs only when the stored details are non-empty; otherwise mindMapData
     * keeps its current value. The preview record's image key is appended as an extra image
     * element, and setImage then loads data for the whole list.
     */
    private void setData() {
        if (mindId == -1) {
            return;
        }
        String mindData = StorageManager.get().getMindDetails(mindId);
        MindDescribe md = StorageManager.get().getPreviewMindById(this.mindPreviewID);
        if (mindData.length() > 0) {
            mindMapData = replaceColor(mindData);
        }
        name = md.name;
        previewImageurl = md.imageurl;
        subtitle = md.subtitle;
        ImageBase64Element elc = new ImageBase64Element();
        elc.key = previewImageurl;
        images.add(elc);
        setImage();
    }

    /**
     * The list is stored by reference, so the preview element that setData appends also appears in
     * the caller's list. Returns this so the call can be chained with toJSONString.
     */
    public SaveMindDataFormate initData(long mindId, MindType mindType, long mindPreviewID, List<ImageBase64Element> images) {
        this.mindId = mindId;
        this.mindPreviewID = mindPreviewID;
        this.mindType = mindType;
        this.images = images;
        setData();
        return this;
    }

    public void setImage() {
        if (images.isEmpty()) {
            return;
        }

        for (ImageBase64Element element : images) {
            // Only elements with empty base64 are loaded from the cache by key. A null or empty
            // result leaves the element as it was.
            if (element.base64.length() == 0) {
                String str = CacheFileManager.get().imageToBase64String(element.key, false, true);
                if (str != null) {
                    if (str.length() > 0) {
                        element.base64 = str;
                    }
                }
            }
        }
    }

    /**
     * 数据格式化成字符串
     */
    public String toJSONString() {
        // Set just before serialization, so every exported document is marked ANDROID.
        deviceType = DeviceType.ANDROID;
        return GsonDataTypeAdaptor.getGson().toJson(this);
    }

}
