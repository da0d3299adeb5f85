/*
 * Backs each setting with one SharedPreferences key through UserDefaultUtils. Numbers are written
 * as decimal text and read back through loadLong, so missing or unparsable text falls back to a
 * default chosen per setting. String getters turn a missing value into an empty string through
 * loadString, except the device UUID, which passes null through. Lists and the share group bean
 * are stored as JSON, written and read with one Gson instance. No value is cached here, so every
 * getter reads the store again.
 */
package mind.yushu.com.mindmap.core.storage.sharedPer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.main.kotlinTools.bean.ShareGroupList;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.datatype.UpgradeType;

/**
 * StorageInterface over UserDefaultUtils (SharedPreferences). Numbers are kept as text, lists and
 * beans as JSON.
 */
public class StorageUserDefault implements StorageInterface {
    /**
     * The key strings identify stored data. Renaming one leaves the old value under the previous
     * key, and the getter returns its default.
     */
    private static final String SETTING_CONFIG = "settingConfig";
    private static final String DEVICE_UUID = "deviceUUID";
    private static final String USERNAME = "username";
    private static final String DISPLAY_INPUT_BOTTOM_OPERATE = "displayInputBottomOperate";
    private static final String ENTER_MIND_MAP_TIMES = "enterMindMapTimes";
    private static final String ACCOUNT_LIST = "accountList";
    private static final String APP_COMMENT_STATUS = "appCommentStatus";
    private static final String APP_COMMENT_TIME = "appCommentTime";
    private static final String AGREE_PRIVACY = "agreePrivacy";
    private static final String OPEN_HELP_PANEL = "openHelpPanel";
    private static final String HISTORY_COLORS = "historyColors";
    private static final String NETWORK_ENVIRONMENT = "networkEnvironment";
    private static final String USER_SHARE_ACTION_RECORD = "userShareActionRecord";
    private static final String APP_VERSION = "appVersion";
    private static final String SHARE_GROUP_TAGS = "shareGroupTags";
    private static final String SHARE_GROUP_MAIN_TAB_LIST = "shareGroupMainTabList";
    private static final String NO_FIRST_OPEN_STORM = "noFirstOpenStorm";
    private static final String SEARCH_TAG_HISTORY = "searchTagHistory";
    private static final String UPGRADE_EXPIRE_TIME = "upgradeExpireTime";
    private static final String SPACE_UPGRADE_DATE = "spaceUpgradeDate";
    private static final String CHECK_UPDATA_TIME = "checkUpdataTime";
    private static final String CONNECT_LINE_DRAG_STATUS = "connectLineDragStatus";
    private static final String UPGRADE_TYPE = "upgradeType";

    private final Gson gson = new Gson();

    /**
     * Maps a missing key to an empty string, so the string getters that use it never return null.
     */
    private String loadString(String key) {
        String value = UserDefaultUtils.loadString(key);
        return value == null ? "" : value;
    }

    /**
     * A stored "42" returns 42. A missing key or empty text returns def. Text such as "4x" throws
     * NumberFormatException, which is caught, and def is returned as well.
     */
    private long loadLong(String key, long def) {
        String value = loadString(key);
        try {
            return StringUtils.isEmpty(value) ? def : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @Override
    public void saveSettingConfig(String config) {
        UserDefaultUtils.saveString(SETTING_CONFIG, config);
    }

    @Override
    public String getSettingConfig() {
        return loadString(SETTING_CONFIG);
    }

    @Override
    public void saveDevideUUid(String uuid) {
        UserDefaultUtils.saveString(DEVICE_UUID, uuid);
    }

    @Override
    public String getDevideUUid() {
        // null until one is saved: AndroidDeviceUuidGenerator derives and saves one then.
        return UserDefaultUtils.loadString(DEVICE_UUID);
    }

    @Override
    public void saveUsername(String username) {
        UserDefaultUtils.saveString(USERNAME, username);
    }

    @Override
    public String getUsername() {
        return loadString(USERNAME);
    }

    @Override
    public void saveDisplayInputBottomOperate(boolean status) {
        UserDefaultUtils.saveBoolean(DISPLAY_INPUT_BOTTOM_OPERATE, status);
    }

    @Override
    public boolean getDisplayInputBottomOperate() {
        return UserDefaultUtils.loadBoolean(DISPLAY_INPUT_BOTTOM_OPERATE);
    }

    @Override
    public void saveEnterMindMapTimes() {
        // Reads the current count and stores it plus one. A missing key counts as 0, so the first
        // call stores "1" and the next "2".
        UserDefaultUtils.saveString(ENTER_MIND_MAP_TIMES, String.valueOf(getEnterMindMapTimes() + 1));
    }

    @Override
    public long getEnterMindMapTimes() {
        return loadLong(ENTER_MIND_MAP_TIMES, 0);
    }

    @Override
    public void saveAccountList(String list) {
        UserDefaultUtils.saveString(ACCOUNT_LIST, list);
    }

    @Override
    public String getAccountList() {
        return loadString(ACCOUNT_LIST);
    }

    @Override
    public void saveDisplayAppCommentStatus(int status) {
        UserDefaultUtils.saveString(APP_COMMENT_STATUS, String.valueOf(status));
    }

    @Override
    public int getDisplayAppCommentStatus() {
        // Read as a long and narrowed with a cast. Values written by saveDisplayAppCommentStatus
        // come from an int, so they fit.
        return (int) loadLong(APP_COMMENT_STATUS, 0);
    }

    @Override
    public void saveDisplayAppCommentTime(long time) {
        UserDefaultUtils.saveString(APP_COMMENT_TIME, String.valueOf(time));
    }

    @Override
    public long getDisplayAppCommentTime() {
        // Returns -1 rather than 0 when nothing was saved, so callers can tell a missing time from
        // a stored 0.
        return loadLong(APP_COMMENT_TIME, -1);
    }

    @Override
    public boolean getIsAgreePrivacy() {
        // Nothing in this class writes this key.
        return UserDefaultUtils.loadBoolean(AGREE_PRIVACY);
    }

    @Override
    public void saveIsOpenHelpPanel(boolean open) {
        UserDefaultUtils.saveBoolean(OPEN_HELP_PANEL, open);
    }

    @Override
    public boolean getIsOpanHelpPanel() {
        return UserDefaultUtils.loadBoolean(OPEN_HELP_PANEL);
    }

    @Override
    public void saveHistoryColors(String jsonColors) {
        UserDefaultUtils.saveString(HISTORY_COLORS, jsonColors);
    }

    @Override
    public String getHistoryColors() {
        return loadString(HISTORY_COLORS);
    }

    @Override
    public void saveNetworkEnvironment(int environment) {
        UserDefaultUtils.saveString(NETWORK_ENVIRONMENT, String.valueOf(environment));
    }

    @Override
    public int getNetworkEnvironment() {
        return (int) loadLong(NETWORK_ENVIRONMENT, 0);
    }

    @Override
    public void recordUserShareAction(String record) {
        UserDefaultUtils.saveString(USER_SHARE_ACTION_RECORD, record);
    }

    @Override
    public String getUserShareActionRecord() {
        return loadString(USER_SHARE_ACTION_RECORD);
    }

    @Override
    public void saveAppVersion(String version) {
        UserDefaultUtils.saveString(APP_VERSION, version);
    }

    @Override
    public String getAppVersion() {
        return loadString(APP_VERSION);
    }

    @Override
    public void saveShareGroupTags(List<String> tags) {
        // Gson writes the list as a JSON array such as ["a","b"]. A null list is written as the
        // text null, which reads back as null, not as an empty list.
        UserDefaultUtils.saveString(SHARE_GROUP_TAGS, gson.toJson(tags));
    }

    @Override
    public List<String> getShareGroupTags() {
        String json = loadString(SHARE_GROUP_TAGS);
        if (StringUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass keeps the List<String> element type, which List.class
        // alone would lose to erasure.
        return gson.fromJson(json, new TypeToken<List<String>>() {}.getType());
    }

    @Override
    public void saveShareGroupMainTabList(ShareGroupList list) {
        UserDefaultUtils.saveString(SHARE_GROUP_MAIN_TAB_LIST, gson.toJson(list));
    }

    @Override
    public ShareGroupList getShareGroupMainTabList() {
        String json = loadString(SHARE_GROUP_MAIN_TAB_LIST);
        if (StringUtils.isEmpty(json)) {
            // Unlike the tag list, a missing bean comes back as null, so callers must check for
            // it.
            return null;
        }
        return gson.fromJson(json, ShareGroupList.class);
    }

    @Override
    public void setNoFirstOpenStorm() {
        UserDefaultUtils.saveBoolean(NO_FIRST_OPEN_STORM, true);
    }

    @Override
    public boolean isFirstOpenStorm() {
        // Inverted: the key records that the first open has happened, and the getter negates it,
        // so this turns false once setNoFirstOpenStorm has run.
        return !UserDefaultUtils.loadBoolean(NO_FIRST_OPEN_STORM);
    }

    @Override
    public void saveSearchTagHistory(String json) {
        UserDefaultUtils.saveString(SEARCH_TAG_HISTORY, json);
    }

    @Override
    public String getSearchTagHistoryJson() {
        return loadString(SEARCH_TAG_HISTORY);
    }

    @Override
    public void saveUpgradeExpireTime(long expireTime) {
        UserDefaultUtils.saveString(UPGRADE_EXPIRE_TIME, String.valueOf(expireTime));
    }

    @Override
    public void saveSpaceUpgradeDate(String date) {
        UserDefaultUtils.saveString(SPACE_UPGRADE_DATE, date);
    }

    @Override
    public String getSpaceUpgradeDate() {
        return loadString(SPACE_UPGRADE_DATE);
    }

    @Override
    public void saveCheckUpdataTime(String time) {
        UserDefaultUtils.saveString(CHECK_UPDATA_TIME, time);
    }

    @Override
    public String getCheckUpdataTime() {
        return loadString(CHECK_UPDATA_TIME);
    }

    @Override
    public void saveConnectLineDragStatus() {
        // Only ever writes true; no method here clears the flag.
        UserDefaultUtils.saveBoolean(CONNECT_LINE_DRAG_STATUS, true);
    }

    @Override
    public boolean getConnectLineDragStatus() {
        return UserDefaultUtils.loadBoolean(CONNECT_LINE_DRAG_STATUS);
    }

    @Override
    public void saveUpgradeType(UpgradeType type) {
        // Stores the enum's numeric value as text, for example a type whose getValue is 2 is
        // stored as "2".
        UserDefaultUtils.saveString(UPGRADE_TYPE, String.valueOf(type.getValue()));
    }

    @Override
    public UpgradeType getUpgradeType() {
        // A missing or unparsable value falls back to UpgradeType.Unknown's number before
        // UpgradeType.from converts it, so the number passed in is never a parse failure.
        return UpgradeType.from((int) loadLong(UPGRADE_TYPE, UpgradeType.Unknown.getValue()));
    }
}
