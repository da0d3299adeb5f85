/*
 * Stores small app values in Hawk key-value storage through static helpers. Most keys are built by
 * appending an argument (a tag owner, a widget number or a URL) to a bracketed prefix constant, so
 * entries for different arguments don't collide; the global config uses its prefix alone as one
 * key. Each getter supplies a fallback when nothing is stored: an empty string, false, a
 * placeholder WidgetInfo or the config's default.
 */
package mind.yushu.com.mindmap.core.storage;

import com.orhanobut.hawk.Hawk;

import mind.yushu.com.mindmap.main.kotlinTools.bean.GlobalConfigResponse;

public class ShareMapDb {


    public static final String CRISPS_TAG_ID = "[CRISPS-TAG_ID]";

    /**
     * The key is prefix plus astra, so astra "abc" is stored under "[CRISPS-TAG_ID]abc"; saving
     * again for the same astra overwrites the earlier id.
     */
    public static void saveCrispsTagId(String astra, String id_) {
        Hawk.put(CRISPS_TAG_ID + astra, id_);
    }

    public static String getCrispsTagId(String astra) {
        return Hawk.get(CRISPS_TAG_ID + astra, "");
    }

    public static final String WIDGET_INFO = "[WIDGET-INFO]";

    public static void saveWidgetInfo(int esns, WidgetInfo info) {
        Hawk.put(WIDGET_INFO + esns, info);
    }

    /**
     * When nothing is stored, or the stored object is not a WidgetInfo, returns a fresh
     * placeholder with -1 in every numeric field and empty strings, so callers never receive null.
     */
    public static WidgetInfo getWidgetInfo(int esns) {
        Object o = Hawk.get(WIDGET_INFO + esns);
        if (o != null && o instanceof WidgetInfo) {
            return (WidgetInfo) o;
        } else
            return new WidgetInfo("", "", -1, -1, "", -1, "");


    }

    /**
     * name and subtitle are fixed at construction; the other fields are public and can be changed
     * afterwards. The three static getters return the work-type codes 0, 1 and 2.
     */
    public final static class WidgetInfo {
        public final String name;
        public final String subtitle;
        public int mind_work_type;
        public String mindMapId;
        public int mindType;
        public long id;
        public String thumbnail;

        public WidgetInfo(String name, String subtitle, int mind_work_type, int mindType, String mindMapId, long id, String thumbnail) {
            super();
            this.mind_work_type = mind_work_type;
            this.mindMapId = mindMapId;
            this.mindType = mindType;
            this.id = id;
            this.thumbnail = thumbnail;
            this.name = name;
            this.subtitle = subtitle;
        }

        public static int getWorkTypeMind() {
            return 0;
        }

        public static int getWorkTypeArchive() {
            return 1;
        }

        public static int getWorkTypeShareGroup() {
            return 2;
        }
    }

    public static final String BASE_GLOBAL_CONFIG = "[BASE_GLOBAL_CONFIG]";

    public static void saveBaseGlobalConfig(GlobalConfigResponse d) {
        Hawk.put(BASE_GLOBAL_CONFIG, d);
    }

    public static GlobalConfigResponse getBaseGlobalConfig() {
        return Hawk.get(BASE_GLOBAL_CONFIG, GlobalConfigResponse.getDefault());
    }

    public static final String BOOLEAN_URL_DOWNLOAD_SUSSCESS = "[BOOLEAN_URL_DOWNLOAD_SUSSCESS]";

    public static void saveUrlIsDownLoadState(String url, Boolean isDownLoadSussess) {

        Hawk.put(BOOLEAN_URL_DOWNLOAD_SUSSCESS + url, isDownLoadSussess);
    }

    /**
     * Returns false for a URL whose state was never saved.
     */
    public static boolean getUrlIsDownLoadSusscess(String url) {
        return Hawk.get(BOOLEAN_URL_DOWNLOAD_SUSSCESS + url, false);
    }
}
