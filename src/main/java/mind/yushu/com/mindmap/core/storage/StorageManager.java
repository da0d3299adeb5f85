/*
 * Single access point for app persistence that forwards most calls to one of two back ends: an
 * SQLite store for mind maps, folders, deleted maps, custom styles, templates, user and payment
 * data, and a StorageInterface holder for lighter preferences such as settings, colors, the
 * account list and one-time flags. get() lazily builds the shared instance and registers a
 * StorageUserDefault as the holder, but the SQLite store is created only by registerDBStorage().
 * That call must come before any method that reaches sqlite, or those methods throw
 * NullPointerException. A few methods add logic of their own: collecting image URLs, caching the
 * upgrade expiry, spotting a first launch from the stored app version and parsing the stored
 * update-check time.
 */
package mind.yushu.com.mindmap.core.storage;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.core.basemode.User;
import mind.yushu.com.mindmap.core.storage.sharedPer.StorageInterface;
import mind.yushu.com.mindmap.core.storage.sharedPer.StorageUserDefault;
import mind.yushu.com.mindmap.main.kotlinTools.bean.ShareGroupList;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.minddata.CustomStyleDocument;
import mind.yushu.com.mindmap.viewmodel.core.minddata.DeletedMapDocument;
import mind.yushu.com.mindmap.viewmodel.core.minddata.IcloudIdDescribe;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindDescribe;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindFileDescribe;
import mind.yushu.com.mindmap.viewmodel.datatype.AppCommentStatus;
import mind.yushu.com.mindmap.viewmodel.datatype.UpgradeType;

import app.ui2.LogUtils;

public class StorageManager {

    private static StorageManager sharedInstance;

    /**
     * Synchronized so that two threads arriving first at the same time still end up with one
     * instance and one registered StorageUserDefault; later calls just return that instance.
     */
    public static synchronized StorageManager get() {
        if (sharedInstance == null) {
            sharedInstance = new StorageManager();
            sharedInstance.registerStorage(new StorageUserDefault());
        }
        return sharedInstance;
    }

    /**
     * Null until registerDBStorage() runs; every method that delegates to sqlite depends on that
     * call having happened.
     */
    private SQLiteStorage sqlite;
    /**
     * Set by registerStorage, so preference methods use whichever holder was registered last.
     */
    private StorageInterface storageHolder;

    /**
     * Set by saveAppVersion to true when no app version had been stored before that call.
     */
    private boolean isFirstOpenApp = false;

    /**
     * 注册操作存储
     */
    public void registerStorage(StorageInterface storage) {
        // Replaces any earlier holder; get() calls this once with StorageUserDefault when it
        // builds the instance.
        storageHolder = storage;
    }

    public void clear() {
    }

    public void saveAuthorization(String header) {
        sqlite.saveAuthorization(header);
    }

    /**
     * Repeat calls keep the existing SQLiteStorage instead of creating another.
     */
    public void registerDBStorage() {
        if (sqlite == null) {
            sqlite = new SQLiteStorage();
        }
    }

    // 存储层的参数顺序与本方法相反
    public void updateCacheValue(String value, String key) {
        sqlite.updateCacheValue(key, value);
    }

    /**
     * Storm JSON is keyed by the template and material pair, and getStormJson reads it back with
     * the same pair.
     */
    public void saveStormJson(int template, int materialId, String json) {
        sqlite.saveStormJson(template, materialId, json);
    }

    public String getStormJson(int template, int materialId) {
        return sqlite.getStormJson(template, materialId);
    }

    public void saveMaterialJson(String key, int material, String json) {
        sqlite.saveMaterialJson(key, material, json);
    }

    public String getMaterialJson(String key, int material) {
        return sqlite.getMaterialJson(key, material);
    }

    /**
     * Deletion takes only the key, while save and get also take the material number.
     */
    public void deleteMaterialJson(String key) {
        sqlite.deleteMaterialJson(key);
    }

    public void resetTab() {
        sqlite.resetTab();
    }


    // sql中获取表
    public String getTemplateTable() {
        return sqlite.getTemplateTable();
    }

    public void updateTemplateTable(String json) {
        sqlite.updateTemplateTable(json);
    }


    public String getTemplateValue(String key) {
        return sqlite.getTemplateValue(key);
    }

    /**
     * The modify time is saved as a long, but getMyMindServerModifyTime returns it as a String.
     */
    public void saveMyMindServerModifyTime(long id, long serverModifyTime) {
        sqlite.saveMyMindServerModifyTime(id, serverModifyTime);
    }

    public String getMyMindServerModifyTime(long id) {
        return sqlite.getMyMindServerModifyTime(id);
    }

    public long createMindPreview(String qn, String mindName, long typeOrId, int serverMindWorkType) {
        // Preview rows are written through the SQLite store's createMyMind; the ten-argument
        // overload further down makes the same call with more fields.
        return sqlite.createMyMind(qn, mindName, typeOrId, serverMindWorkType);
    }

    public List<MindDescribe> getSearchMyMindList(String key) {
        return sqlite.getSearchMyMindList(key);
    }

    public MindDescribe getSearchMyMind(String qn) {
        return sqlite.getSearchMyMind(qn);
    }


    /**
     * Walks getMyMindList() and takes each mind's imageurl as it is, in the same order. Nothing is
     * filtered, so three minds where two share an image give three entries with that URL twice,
     * and a null imageurl is added as null.
     */
    public List<String> getAllImageKey() {
        List<MindDescribe> list = getMyMindList();
        List<String> sets = new ArrayList<>();
        for (MindDescribe describe : list) {
            sets.add(describe.imageurl);
        }
        return sets;
    }

    /**
     * 获取本地id
     */
    public String getLocalId(String serverId) {
        return sqlite.getLocalId(serverId);
    }


    public long getInstallTime() {
        return sqlite.getInstallTime();
    }


    public void saveDeletedMindId(long localId, String serverId) {
        // Records both the local id and the server id of the deleted mind.
        sqlite.saveDeletedMindId(localId, serverId);
    }

    // **********************************mindmap&&mindfile**********************************************************************

    public List<MindFileDescribe> getSearchMindFilelist(String mindnoteid) {
        return sqlite.getSearchMindFilelist(mindnoteid);
    }

    public List<MindFileDescribe> getMindFilelist() {
        return sqlite.getMindFilelist();
    }

    public List<MindDescribe> getMyMindList() {
        return sqlite.getMyMindList();
    }

    public long createMindFile(String js, long parseLong, int type, String s2) {
        return sqlite.createMindFile(js, parseLong, type, s2);
    }

    public long createMindFile(String js, long parseLong, int type) {
        // Same as the four-argument overload, with an empty string as the last argument.
        return sqlite.createMindFile(js, parseLong, type, "");
    }

    public long createDeletedMap(String serverId, String name, String authorName, int mindType, String mapBase64, String imageUrl) {
        // Stores the map content as base64 text along with its image URL, and returns the long
        // that the SQLite store produces; getDeletedMapById later returns the stored content by
        // id.
        return sqlite.createDeletedMap(serverId, name, authorName, mindType, mapBase64, imageUrl);
    }

    public long createDeletedMap(String serverId, String name, String authorName, long createTime, String mapBase64) {
        return 1L;
    }

    public List<DeletedMapDocument> getDeletedMapList() {
        return sqlite.getDeletedMapList();
    }

    public String getDeletedMapById(long id) {
        return sqlite.getDeletedMapById(id);
    }

    public void removeDeletedMap(long id) {
        sqlite.removeDeletedMap(id);
    }

    public void remove(long id) {
        sqlite.remove(id);
    }

    public void removeMind(long id) {
        sqlite.removeMind(id);
    }


    public MindDescribe getPreviewMindById(long id) {
        // The preview lookup is the SQLite store's readMindDescribeById, keyed by the local id.
        return sqlite.readMindDescribeById(id);
    }


    public long createMindFile(String mindServerId, long parentId, int type, String filename, long serverCreateTime, long serverModifyTime, long localCreateTime, String thumbnailUrl) {
        // Full creation form that carries the server id, parent, both server times, the local
        // creation time and a thumbnail, unlike the shorter overloads above.
        return sqlite.createMindFile(mindServerId, parentId, type, filename, serverCreateTime, serverModifyTime, localCreateTime, thumbnailUrl);
    }

    public MindFileDescribe readMindFileDescribeById(long cloudId) {
        return sqlite.readMindFileDescribeById(cloudId);
    }

    public void saveMindFileParent(long id, long fileId) {
        sqlite.saveMindFileParent(id, fileId);
    }

    public void saveMindFileName(long id, String name, boolean sign) {
        // sign is passed through unchanged; the two-argument overload near the end calls a
        // separate SQLite method rather than supplying a default flag.
        sqlite.saveMindFileName(id, name, sign);
    }

    public void saveMindFileChilds(long id, String fileIds, boolean sign) {
        sqlite.saveMindFileChilds(id, fileIds, sign);
    }

    public void saveMindFileServerModifyTime(long id, long serverModifyTime) {
        sqlite.saveMindFileServerModifyTime(id, serverModifyTime);
    }

    public void saveMindFileId(long id, String serverId) {
        sqlite.saveMindFileId(id, serverId);
    }

    public void removeMindFile(long id) {
        sqlite.removeMindFile(id);
    }

    public void saveMindFileType(long cloudId, int mIndType, long now) {
        sqlite.saveMindFileType(cloudId, mIndType, now);
    }


    public void saveMyMindId(long qn, String mind) {
        sqlite.saveMyMindId(qn, mind);
    }

    // ****************************quick-storage******************************

    public long createCustomStyle(String address, String hash) {
        // Returns the long that the SQLite store produces for the new custom style.
        return sqlite.createCustomStyle(address, hash);
    }

    public String getCustomStyleNodesById(long onelineName) {
        return sqlite.getCustomStyleNodesById(onelineName);
    }

    public void removeCustomStyle(long id) {
        sqlite.removeCustomStyle(id);
    }

    public List<CustomStyleDocument> getCustomStyleList() {
        return sqlite.getCustomStyleList();
    }

    public void creatUser(String account, String pwd, long userId, int payFrom, long payfor, int memberType, String touxiangUrl, String username, String email, int level, int status) {
        // Passes all eleven fields straight to the SQLite store; getUser() reads a User back, and
        // the saveUserName, saveUserLevel, saveMemberType and saveMemberExpire methods each write
        // one attribute separately.
        sqlite.creatUser(account, pwd, userId, payFrom, payfor, memberType, touxiangUrl, username, email, level, status);
    }

    public User getUser() {
        return sqlite.getUser();
    }

    public void saveUserName(String name) {
        sqlite.saveUserName(name);
    }

    public void saveUserLevel(int level) {
        sqlite.saveUserLevel(level);
    }

    public void saveMindDetailsId(long qn, String mind) {
        sqlite.saveMindDetailsId(qn, mind);
    }

    public void saveSettingConfig(String msg) {
        // Settings text lives in the preference holder, not SQLite, so it works even before
        // registerDBStorage(); getSettingConfig reads it back.
        storageHolder.saveSettingConfig(msg);
    }

    public void savePayChannels(String jsonpay) {
        // Payment channel and price JSON go to SQLite instead, so they need registerDBStorage()
        // first.
        sqlite.savePayChannels(jsonpay);
    }

    public String getPayChannels() {
        return sqlite.getPayChannels();
    }

    public void savePayPrice(String jsonFile) {
        sqlite.savePayPrice(jsonFile);
    }

    public String getPayPrice() {
        return sqlite.getPayPrice();
    }

    public void saveDevideUUid(String devideUUID) {
        // The device UUID is kept in the preference holder and read back by getDevideUUid.
        storageHolder.saveDevideUUid(devideUUID);
    }

    public String getDevideUUid() {
        return storageHolder.getDevideUUid();
    }


    public String getUsername() {
        return storageHolder.getUsername();
    }


    public boolean getDisplayInputBottomOperate() {
        return storageHolder.getDisplayInputBottomOperate();
    }

    public void saveDisplayInputBottomOperate(boolean status) {
        storageHolder.saveDisplayInputBottomOperate(status);
    }

    public long getEnterMindMapTimes() {
        return storageHolder.getEnterMindMapTimes();
    }

    public void saveEnterMindMapTimes() {
        // Takes no value: the holder decides how to advance the count that getEnterMindMapTimes
        // returns.
        storageHolder.saveEnterMindMapTimes();
    }

    public String getAccountList() {
        return storageHolder.getAccountList();

    }

    public AppCommentStatus getDisplayAppCommentStatus() {
        // The holder keeps the status as a raw value; from() converts it back, and
        // saveDisplayAppCommentStatus writes getValue(), so the two conversions must stay matched.
        return AppCommentStatus.from(storageHolder.getDisplayAppCommentStatus());
    }

    public void saveDisplayAppCommentStatus(AppCommentStatus mStates) {
        storageHolder.saveDisplayAppCommentStatus(mStates.getValue());
    }

    public long getDisplayAppCommentTime() {
        return storageHolder.getDisplayAppCommentTime();
    }

    public void saveDisplayAppCommentTime(long currentTimeMillis) {
        storageHolder.saveDisplayAppCommentTime(currentTimeMillis);
    }


    public boolean getIsAgreePrivacy() {
        return storageHolder.getIsAgreePrivacy();
    }

    public void saveAccountList(String list) {
        storageHolder.saveAccountList(list);

    }


    public boolean getIsOpanHelpPanel() {
        return storageHolder.getIsOpanHelpPanel();
    }

    public void saveIsOpenHelpPanel(boolean b) {
        storageHolder.saveIsOpenHelpPanel(b);
    }

    public void saveMindNodes(long id, String nodes) {
        // Node text and layout are written separately for the same id; getMindDetails returns the
        // stored details text.
        sqlite.saveMindNodes(id, nodes);
    }

    public void saveMindDetailsLayout(long id, int layout) {
        sqlite.saveMindDetailsLayout(id, layout);
    }

    public String getMindDetails(long id) {
        return sqlite.getMindDetails(id);
    }


    public String getSettingConfig() {
        return storageHolder.getSettingConfig();
    }

    public void saveOnePageTemplate(String name, String json) {
        sqlite.saveOnePageTemplate(name, json);
    }


    public long createMindDetails(String nodes) {
        // Two creation forms: nodes only, or nodes together with a tag, an id string and an
        // address; both return the SQLite store's long result.
        return sqlite.createMindDetails(nodes);
    }

    public long createMindDetails(String quanTag, String id, String address, String nodes) {
        return sqlite.createMindDetails(quanTag, id, address, nodes);
    }


    public void saveHistoryColors(String jsonColors) {
        storageHolder.saveHistoryColors(jsonColors);
    }

    public String getHistoryColors() {
        return storageHolder.getHistoryColors();
    }

    public void saveMemberType(int type) {
        sqlite.saveMemberType(type);

    }

    public void saveMemberExpire(long timeStemp) {
        sqlite.saveMemberExpire(timeStemp);
    }

    public void saveNetworkEnvironment(int environment) {
        storageHolder.saveNetworkEnvironment(environment);
    }

    public int getNetworkEnvironment() {
        return storageHolder.getNetworkEnvironment();
    }

    public String getUserActionRecord() {
        // Reads the share-action record that recordUserAction writes through the holder's
        // recordUserShareAction.
        return storageHolder.getUserShareActionRecord();
    }

    public void saveInstallTime() {
        sqlite.saveInstallTime();
    }

    public void saveAppVersion(String version) {
        // Compares the stored version with the given one. An empty stored value marks a first
        // open, and the holder is written only when the two differ ignoring case: stored empty and
        // version "x" sets the flag and saves "x", while stored "X" and version "x" saves nothing.
        String appVersion = getAppVersion();
        isFirstOpenApp = appVersion.length() == 0;
        if (!appVersion.equalsIgnoreCase(version)) {
            storageHolder.saveAppVersion(version);
        }
    }


    public String getAppVersion() {
        return storageHolder.getAppVersion();
    }

    // ************************************icloud表内操作********************************************
    public long createIcloud(long icloudId, long mindId) {
        return sqlite.createIcloud(icloudId, mindId);
    }

    public List<IcloudIdDescribe> getMindAndIcloud() {
        return new ArrayList<>();
    }

    public List<IcloudIdDescribe> getIcloudIdlist() {
        return new ArrayList<>();
    }


    public void savaShareGroupTags(List<String> tags) {
        // Share group tags and the main-tab list are kept in the preference holder rather than
        // SQLite.
        storageHolder.saveShareGroupTags(tags);
    }

    public List<String> getShareGroupTags() {
        return storageHolder.getShareGroupTags();
    }

    public void saveShareGroupMainTabList(ShareGroupList list) {
        storageHolder.saveShareGroupMainTabList(list);
    }

    public ShareGroupList getShareGroupMainTabList() {
        return storageHolder.getShareGroupMainTabList();
    }

    public boolean isFirstOpenStorm() {
        return storageHolder.isFirstOpenStorm();
    }

    public void setNoFirstOpenStorm() {
        storageHolder.setNoFirstOpenStorm();
    }

    public String getSearchTagHistoryJson() {
        return storageHolder.getSearchTagHistoryJson();
    }

    public void saveSearchTagHistoryJson(String json) {
        storageHolder.saveSearchTagHistory(json);
    }

    public long getServerLocalTimeDifference() {
        // The server-to-local time difference is stored in SQLite and returned unchanged; callers
        // apply it themselves.
        return sqlite.getServerLocalTimeDifference();
    }

    public void saveServerLocalTimeDifference(long difference) {
        sqlite.saveServerLocalTimeDifference(difference);
    }

    public String getMyMindServerId(long onlineId) {
        return sqlite.getMyMindServerId(onlineId);
    }

    public void saveMyMindAudioSecond(long qn, int audioTime) {
        sqlite.saveMyMindAudioSecond(qn, audioTime);
    }

    public long getUpgradeExpireTime() {
        return -1;
    }


    /**
     * Last expiry written through saveUpgradeExpireTime in this process, starting at -1; it is not
     * loaded from the holder.
     */
    private long expireTime = -1;

    public void saveUpgradeExpireTime(long newExpire) {
        // Writes only on a change. Starting from -1, saving -1 writes nothing, saving 500 writes
        // 500, and saving 500 again is skipped.
        if (newExpire != expireTime) {
            expireTime = newExpire;
            storageHolder.saveUpgradeExpireTime(expireTime);
        }
    }


    private boolean isLoadUpgradeExpireTime = false;

    public void saveUsername(String username) {
        storageHolder.saveUsername(username);
    }

    public String getSpaceUpgradeDate() {
        return storageHolder.getSpaceUpgradeDate();
    }

    public void saveSpaceUpgradeDate(String date) {
        storageHolder.saveSpaceUpgradeDate(date);
    }


    public void saveCheckUpdataTime(long time) {
        // Stored as text by appending an empty string, so 12345 becomes "12345";
        // getCheckUpdataTime parses it back.
        storageHolder.saveCheckUpdataTime(time + "");

    }

    public long getCheckUpdataTime() {
        String time = storageHolder.getCheckUpdataTime();
        try {
            // Returns -1 when nothing is stored (empty by StringUtils) and also when the text is
            // not a valid long, in which case the exception is logged first; "12345" returns
            // 12345.
            return StringUtils.isEmpty(time) ? -1 : Long.parseLong(time);
        } catch (Exception e) {
            LogUtils.e(e);
            return -1;
        }
    }


    public void saveConnectLineDragStatus() {
        storageHolder.saveConnectLineDragStatus();
    }

    public boolean getConnectLineDragStatus() {
        return storageHolder.getConnectLineDragStatus();
    }

    public void saveUpgradeType(UpgradeType vipType) {
        // The enum is handed to the holder, which decides how it is persisted.
        storageHolder.saveUpgradeType(vipType);
    }

    public UpgradeType getUpgradeType() {
        return storageHolder.getUpgradeType();
    }

    public void saveMyMindType(long localMindId, int mindType) {
        // The saveMyMind setters each update one attribute of the local mind row keyed by
        // localMindId; the alias can also be set by server id through saveMyMindAliasByServerId.
        sqlite.saveMyMindType(localMindId, mindType);
    }

    public void saveMyMindName(long localMindId, String localMindName) {
        sqlite.saveMyMindName(localMindId, localMindName);
    }


    public void saveMyMindImage(long localMindId, String prefix, boolean isBaseString) {
        sqlite.saveMyMindImage(localMindId, prefix, isBaseString);
    }

    public void saveMyMindSubtitle(long localMindId, String prefix) {
        sqlite.saveMyMindSubtitle(localMindId, prefix);
    }

    public void saveMyMindSubtitle(long localMindId, String prefix, long modifyTime) {
        // Same as the two-argument form, but also passes modifyTime to the store.
        sqlite.saveMyMindSubtitle(localMindId, prefix, modifyTime);
    }

    public void saveMyMindAliasById(long localMindId, String alias) {
        sqlite.saveMyMindAliasById(localMindId, alias);
    }

    public void saveMyMindAliasByServerId(String serverMindId, String prefix) {
        sqlite.saveMyMindAliasByServerId(serverMindId, prefix);
    }

    public long createMindPreview(
            String mindServerId, String mindName, long parseLong, long type
            , String subtitle, long modifyTime, long parseLong1, long localCreateTime, String imageUrl, String alias) {
        // Ten-argument preview creation, carrying subtitle, modify time, local creation time,
        // image URL and alias; here type is a long, while the four-argument form takes an int work
        // type.
        return sqlite.createMyMind(mindServerId, mindName, parseLong, type, subtitle, modifyTime, parseLong1, localCreateTime, imageUrl, alias);
    }

    public String getMindDetailsServerId(long onelineId) {
        return sqlite.getMindDetailsServerId(onelineId);
    }


    public void saveMindFileChilds(long id, String fileIds) {
        // These two-argument overloads call their own SQLite methods without the sign flag instead
        // of going through the three-argument versions above.
        sqlite.saveMindFileChilds(id, fileIds);
    }

    public void saveMindFileType(long id, int type) {
        sqlite.saveMindFileType(id, type);
    }

    public void saveMindFileName(long id, String name) {
        sqlite.saveMindFileName(id, name);
    }

    public void recordUserAction(String userActionRecord) {
        // Write side of getUserActionRecord; both use the holder's share-action methods.
        storageHolder.recordUserShareAction(userActionRecord);
    }
}
