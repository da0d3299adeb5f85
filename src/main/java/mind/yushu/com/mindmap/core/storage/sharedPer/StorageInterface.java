/*
 * Declares save and get calls for small app settings kept outside the database, mostly one pair
 * per setting. Values travel as strings, booleans, numbers, a string list and two typed objects. A
 * few setters take no argument and only mark a flag or bump a counter. getIsAgreePrivacy has no
 * setter here, and saveUpgradeExpireTime has no getter.
 */
package mind.yushu.com.mindmap.core.storage.sharedPer;

import java.util.List;

import mind.yushu.com.mindmap.main.kotlinTools.bean.ShareGroupList;
import mind.yushu.com.mindmap.viewmodel.datatype.UpgradeType;

/**
 * Store of the small settings that StorageManager keeps outside the database.
 */
public interface StorageInterface {
    void saveSettingConfig(String config);

    String getSettingConfig();

    void saveDevideUUid(String uuid);

    String getDevideUUid();

    void saveUsername(String username);

    String getUsername();

    void saveDisplayInputBottomOperate(boolean status);

    boolean getDisplayInputBottomOperate();

    /**
     * Takes no value; each call raises the stored entry count by one.
     */
    void saveEnterMindMapTimes();

    long getEnterMindMapTimes();

    void saveAccountList(String list);

    String getAccountList();

    void saveDisplayAppCommentStatus(int status);

    int getDisplayAppCommentStatus();

    void saveDisplayAppCommentTime(long time);

    long getDisplayAppCommentTime();

    boolean getIsAgreePrivacy();

    void saveIsOpenHelpPanel(boolean open);

    boolean getIsOpanHelpPanel();

    void saveHistoryColors(String jsonColors);

    String getHistoryColors();

    void saveNetworkEnvironment(int environment);

    int getNetworkEnvironment();

    void recordUserShareAction(String record);

    String getUserShareActionRecord();

    void saveAppVersion(String version);

    String getAppVersion();

    void saveShareGroupTags(List<String> tags);

    List<String> getShareGroupTags();

    void saveShareGroupMainTabList(ShareGroupList list);

    ShareGroupList getShareGroupMainTabList();

    /**
     * Marks the first open as done; from then on isFirstOpenStorm reports false.
     */
    void setNoFirstOpenStorm();

    boolean isFirstOpenStorm();

    void saveSearchTagHistory(String json);

    String getSearchTagHistoryJson();

    void saveUpgradeExpireTime(long expireTime);

    void saveSpaceUpgradeDate(String date);

    String getSpaceUpgradeDate();

    void saveCheckUpdataTime(String time);

    String getCheckUpdataTime();

    /**
     * Takes no argument, so through this interface the flag can only be set, not cleared.
     */
    void saveConnectLineDragStatus();

    boolean getConnectLineDragStatus();

    void saveUpgradeType(UpgradeType type);

    UpgradeType getUpgradeType();
}
