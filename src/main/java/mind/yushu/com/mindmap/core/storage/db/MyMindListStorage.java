/*
 * Stores the current account's mind maps in one SQLite table. Each row holds a name, subtitle,
 * cover image URL, detail id, alias, mind type, audio length in seconds, local and server modify
 * times and a server id. As in the folder list, the table name is rebuilt from the account prefix
 * on each call, so every statement targets the active account. createMyMind inserts a row and
 * returns its id, which most save methods take as mindId. saveMyMindAliasByServerId is the one
 * that matches on server id instead. The readers map each row from execAllQuery to a MindDescribe,
 * and the two single-column getters return the first value execQuery yields, or an empty string.
 */
package mind.yushu.com.mindmap.core.storage.db;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.viewmodel.core.minddata.MindDescribe;
import mind.yushu.com.mindmap.viewmodel.facade.AccountListManager;

import app.ui2.TimeUtils;

public class MyMindListStorage extends MindBaseStorage {
    public static final String TABLE_NAME = "mymindlist";
    /**
     * Column names; ID comes from MindBaseStorage. The row maps returned by execAllQuery are keyed
     * by these strings, so readers must use the same names.
     */
    private String NAME = "name";
    private String DATA_SERVER_ID = "serverid";
    private String SUBTITLE = "subtitle";
    private String IMAGE_URL = "imageurl";
    private String MIND_DETAIL_ID = "minddetailid";
    private String CREATE_TIME = "createtime";
    private String ALIAS = "alias";//思维导图别名
    private String SERVER_MODIFY_TIME = "serverModifyTime";
    private String MODIFY_TIME = "modifyTime";
    private String MIND_TYPE = "mindType";//思维类型
    private String MIND_AUDIO_SECOND = "audioSecond";

    public MyMindListStorage(StorageDBHelper db) {
        super(db);
    }

    /**
     * 转义SQL字符串中的单引号
     *
     * @param value
     * @return
     */
    private static String escapeQuotes(String value) {
        // Doubles single quotes for use inside a '...' literal, so a'b becomes a''b. A null value
        // comes back as null, which the callers' concatenation turns into the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 表名
     *
     * @return
     */
    @Override
    protected String getTabName() {
        // The prefix is read on each call, so after an account switch the same object works on the
        // new account's table.
        return AccountListManager.get().getUserDBTabPrefix() + TABLE_NAME;
    }

    /**
     * 获取创建表的SQL语句
     *
     * @return
     */
    @Override
    protected String getCreateTabName() {
        // minddetailid cannot be null and falls back to -1 when an insert leaves it out.
        // audioSecond has no default, and createMyMind does not set it, so a new row holds NULL
        // there until saveMyMindAudioSecond runs.
        return "CREATE TABLE IF NOT EXISTS `" + getTabName() + "` (" +
                "`" + ID + "` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`" + DATA_SERVER_ID + "` TEXT, " +
                "`" + NAME + "` TEXT, " +
                "`" + SUBTITLE + "` TEXT, " +
                "`" + IMAGE_URL + "` TEXT, " +
                "`" + MIND_DETAIL_ID + "` INTEGER NOT NULL DEFAULT -1, " +
                "`" + CREATE_TIME + "` INTEGER, " +
                "`" + ALIAS + "` TEXT, " +
                "`" + MODIFY_TIME + "` INTEGER, " +
                "`" + SERVER_MODIFY_TIME + "` INTEGER, " +
                "`" + MIND_TYPE + "` INTEGER, " +
                "`" + MIND_AUDIO_SECOND + "` INTEGER" +
                ")";
    }

    /**
     * 创建思维导图
     *
     * @param name
     * @param imageUrl
     * @param mindDetailId
     * @param mindType
     * @return
     */
    public long createMyMind(String name, String imageUrl, long mindDetailId, long mindType) {
        // Local creation with an empty subtitle, the current time for create and modify time, -1
        // as server modify time, and empty strings for server id and alias.
        return createMyMind(name,
                imageUrl,
                mindDetailId,
                mindType,
                "",
                TimeUtils.now(),
                TimeUtils.now(),
                -1L,
                "",
                "");
    }

    public long createMyMind(String name,
                             String imageUrl,
                             long mindDetailId,
                             long mindType,
                             String subtitle,
                             long createtime,
                             long modifyTime,
                             long serverModifyTime,
                             String dataServerId,
                             String mindAlias) {
        // mindType arrives as a long, while the readers below parse the same column with parseInt.
        ContentValues values = new ContentValues();
        values.put(NAME, name);
        values.put(SUBTITLE, subtitle);
        values.put(IMAGE_URL, imageUrl);
        values.put(MIND_DETAIL_ID, mindDetailId);
        values.put(CREATE_TIME, createtime);
        values.put(MODIFY_TIME, modifyTime);
        values.put(SERVER_MODIFY_TIME, serverModifyTime);
        values.put(MIND_TYPE, mindType);
        values.put(DATA_SERVER_ID, dataServerId);
        values.put(ALIAS, mindAlias);
        // No ID value is put, so SQLite assigns the next autoincrement key, and that key is
        // returned for later save calls.
        long id = insertWithOnConflict(getTabName(), values);
        values.clear();
        return id;
    }

    /**
     * 读取所有用户的目录
     *
     * @return
     */
    public List<MindDescribe> getMyMindList() {
        List<MindDescribe> result = new ArrayList<>();
        // Returns every row of the account's table, unfiltered and in the order the database
        // yields them.
        String q = "SELECT * FROM `" + getTabName() + "` ";
        List<Map<String, String>> data = execAllQuery(q);
        for (Map<String, String> dataMap : data) {
            long id = parseLong(dataMap, ID);
            String name = parseString(dataMap, NAME);
            String subtitle = parseString(dataMap, SUBTITLE);
            String imageUrl = parseString(dataMap, IMAGE_URL);
            long mindDetailId = parseLong(dataMap, MIND_DETAIL_ID);
            long createTime = parseLong(dataMap, CREATE_TIME);
            String alias = parseString(dataMap, ALIAS);
            long modifyTime = parseLong(dataMap, MODIFY_TIME);
            int mindType = parseInt(dataMap, MIND_TYPE);
            String serverid = parseString(dataMap, DATA_SERVER_ID);
            long serverModifyTime = parseLong(dataMap, SERVER_MODIFY_TIME);
            int audioSecond = parseInt(dataMap, MIND_AUDIO_SECOND);
            // Alias is the last constructor argument even though it sits in the middle of the
            // table. Keep this order in step with MindDescribe when adding columns.
            result.add(new MindDescribe(id, name, subtitle, imageUrl, mindDetailId, createTime, modifyTime, mindType, serverid, serverModifyTime, audioSecond, alias));
        }
        return result;
    }


    /**
     * 根据思维ID获取服务器的ID
     *
     * @param mindId
     * @return
     */
    public String getMyMindServerId(long mindId) {
        String single = "";
        // mindId is the row ID, not the server id this method returns.
        String q = "SELECT `" + DATA_SERVER_ID + "` FROM " + "`" + getTabName() + "` WHERE `" + ID + "`=" + mindId;
        List<String> list = execQuery(q);
        Iterator<String> iterable = list.iterator();
        while (iterable.hasNext()) {
            // Only the first value is taken. With no matching row, single keeps its empty-string
            // start value.
            single = iterable.next();
            break;
        }
        return single;
    }

    /*
    *根据条件查找数据
    * */
    public MindDescribe getSearchMyMind(String detailId) {
        List<MindDescribe> result = new ArrayList<>();
        // detailId arrives as text and is compared, quoted, against an INTEGER column. SQLite
        // applies the column's integer affinity to the literal, so '12' matches a stored 12.
        String q = "SELECT * FROM " + getTabName() + " WHERE " + MIND_DETAIL_ID + "=" + "'" + escapeQuotes(detailId) + "'";
        List<Map<String, String>> data = execAllQuery(q);
        for (Map<String, String> dataMap : data) {
            long id = parseLong(dataMap, ID);
            String name = parseString(dataMap, NAME);
            String subtitle = parseString(dataMap, SUBTITLE);
            String imageUrl = parseString(dataMap, IMAGE_URL);
            String alias = parseString(dataMap, ALIAS);
            long mindDetailId = parseLong(dataMap, MIND_DETAIL_ID);
            long createTime = parseLong(dataMap, CREATE_TIME);
            long modifyTime = parseLong(dataMap, MODIFY_TIME);
            int mindType = parseInt(dataMap, MIND_TYPE);
            String serverid = parseString(dataMap, DATA_SERVER_ID);
            long serverModifyTime = parseLong(dataMap, SERVER_MODIFY_TIME);
            int audioSecond = parseInt(dataMap, MIND_AUDIO_SECOND);
            result.add(new MindDescribe(id, name, subtitle, imageUrl, mindDetailId, createTime, modifyTime, mindType, serverid, serverModifyTime, audioSecond, alias));
        }
        // With no matching row null is returned; with several matches only the first is returned.
        return result.isEmpty() ? null : result.get(0);
    }

    /*
    *根据名称或子标题查找数据
    * */
    public List<MindDescribe> getSearchMyMindList(String searchContent) {
        List<MindDescribe> result = new ArrayList<>();
        // A row matches when the text appears in its name or its subtitle, and it is returned once
        // even if both match. Alias is not searched. Since only quotes are escaped, % and _ in
        // searchContent act as LIKE wildcards.
        String q = "SELECT * FROM `" + getTabName() + "` WHERE " + NAME + " like '%" + escapeQuotes(searchContent) + "%' or " + SUBTITLE + " like '%" + escapeQuotes(searchContent) + "%' ";
        List<Map<String, String>> data = execAllQuery(q);
        for (Map<String, String> dataMap : data) {
            long id = parseLong(dataMap, ID);
            String name = parseString(dataMap, NAME);
            String subtitle = parseString(dataMap, SUBTITLE);
            String imageUrl = parseString(dataMap, IMAGE_URL);
            String alias = parseString(dataMap, ALIAS);
            long mindDetailId = parseLong(dataMap, MIND_DETAIL_ID);
            long createTime = parseLong(dataMap, CREATE_TIME);
            long modifyTime = parseLong(dataMap, MODIFY_TIME);
            int mindType = parseInt(dataMap, MIND_TYPE);
            String serverid = parseString(dataMap, DATA_SERVER_ID);
            long serverModifyTime = parseLong(dataMap, SERVER_MODIFY_TIME);
            int audioSecond = parseInt(dataMap, MIND_AUDIO_SECOND);
            result.add(new MindDescribe(id, name, subtitle, imageUrl, mindDetailId, createTime, modifyTime, mindType, serverid, serverModifyTime, audioSecond, alias));
        }
        return result;
    }


    /**
     * 根据id设置导图的别名
     *
     * @param id
     * @param alias
     */
    public void saveMyMindAliaById(Long id, String alias) {
        // Sets only the alias and leaves modify time unchanged. id is a boxed Long and is written
        // through its string form.
        String q = "UPDATE `" + getTabName() + "` SET `" + ALIAS + "`='" + escapeQuotes(alias) + "' WHERE `" + ID + "`=" + id;
        execQuery(q);
    }

    /*根据serverid设置导图别名*/
    public void saveMyMindAliasByServerId(String mindId, String alias) {
        // Matches on server id, so every row sharing that id is updated. Passing an empty string
        // updates all rows that still hold the empty server id written by the short createMyMind.
        String q = "UPDATE `" + getTabName() + "` SET `" + ALIAS + "`='" + escapeQuotes(alias) + "' WHERE `" + DATA_SERVER_ID + "`=" + "'" + escapeQuotes(mindId) + "' ";
        execQuery(q);
    }


    /**
     * 保存目录名
     *
     * @param mindId
     * @param name
     */
    public void saveMyMindName(long mindId, String name) {
        // Renaming always stamps the current time as modify time; no overload here keeps the old
        // time.
        String q = "UPDATE `" + getTabName() + "` SET `" + NAME + "`='" + escapeQuotes(name) + "', `" + MODIFY_TIME + "`=" + TimeUtils.now() + " WHERE `" + ID + "`=" + mindId;
        execQuery(q);
    }

    /**
     * 保存目录封面
     *
     * @param mindId
     * @param cover
     */
    public void saveMyMindImage(long mindId, String cover, boolean needUpohAccountListTime) {
        String q;
        // With the flag true, the cover change also stamps modify time with the current time. With
        // false, only imageurl changes.
        if (needUpohAccountListTime) {
            q = "UPDATE `" + getTabName() + "` SET `" + IMAGE_URL + "`='" + escapeQuotes(cover) + "', `" + MODIFY_TIME + "`=" + TimeUtils.now() + " WHERE `" + ID + "`=" + mindId;
        } else {
            q = "UPDATE `" + getTabName() + "` SET `" + IMAGE_URL + "`='" + escapeQuotes(cover) + "' WHERE `" + ID + "`=" + mindId;

        }
        execQuery(q);
    }

    /**
     * 保存目录子标题
     *
     * @param mindId
     * @param subtitle
     */
    public void saveMyMindSubtitle(long mindId, String subtitle) {
        // Delegates with the current time as the modify time.
        saveMyMindSubtitle(mindId, subtitle, TimeUtils.now());
    }

    /**
     * 保存目录子标题
     *
     * @param mindId
     * @param subtitle
     */
    public void saveMyMindSubtitle(long mindId, String subtitle, long time) {
        // time is written as the modify time, so a caller can set a time other than now.
        String q = "UPDATE `" + getTabName() + "` SET `" + SUBTITLE + "`='" + escapeQuotes(subtitle) + "', `" + MODIFY_TIME + "`=" + time + " WHERE `" + ID + "`=" + mindId;
        execQuery(q);
    }

    public void saveMyMindServerModifyTime(long mindId, long serverModifyTime) {
        // Touches only the server time column; the local modify time is unchanged.
        String q = "UPDATE `" + getTabName() + "` SET `" + SERVER_MODIFY_TIME + "`=" + serverModifyTime + " WHERE `" + ID + "`=" + mindId;
        execQuery(q);
    }

    /**
     * 获取修改时间
     *
     * @param mindId
     */
    public String getMyMindServerModifyTime(long mindId) {
        String single = "";
        // mindId is the row ID, as in saveMyMindServerModifyTime. Returns the stored
        // serverModifyTime as text, or the empty string when no row matches.
        String q = "SELECT `" + SERVER_MODIFY_TIME + "` FROM " + "`" + getTabName() + "` WHERE `" + ID + "`=" + mindId;
        List<String> list = execQuery(q);
        Iterator<String> iterable = list.iterator();
        while (iterable.hasNext()) {
            single = iterable.next();
            break;
        }
        return single;
    }

    public void saveMyMindId(long mindId, String dataServerId) {
        // Assigns the server id without changing modify time.
        String q = "UPDATE `" + getTabName() + "` SET `" + DATA_SERVER_ID + "`='" + escapeQuotes(dataServerId) + "' WHERE `" + ID + "`=" + mindId;
        execQuery(q);
    }

    /**
     * 更新目录类型
     *
     * @param mindId
     * @param type
     */
    public void saveMyMindType(long mindId, int type) {
        // Unlike saveMindFileType in the folder table, this type change does not update modify
        // time.
        String q = "UPDATE `" + getTabName() + "` SET `" + MIND_TYPE + "`=" + type + " WHERE `" + ID + "`=" + mindId;
        execQuery(q);
    }


    /**
     * 保存音频的时长
     *
     * @param mindId
     * @param second
     */
    public void saveMyMindAudioSecond(long mindId, int second) {
        // second is an int written unquoted; modify time is not touched.
        String q = "UPDATE `" + getTabName() + "` SET `" + MIND_AUDIO_SECOND + "`=" + second + " WHERE `" + ID + "`=" + mindId;
        execQuery(q);
    }

    /**
     * 读取目录
     *
     * @param mindId
     */
    public MindDescribe readMindDescribeById(long mindId) {
        String q = "SELECT * FROM `" + getTabName() + "` WHERE `" + ID + "`=" + mindId;
        List<Map<String, String>> data = execAllQuery(q);
        // A placeholder with an empty name and id -1, returned as is when no row has this id.
        // Otherwise it is replaced by a describe built from the row found.
        MindDescribe describe = MindDescribe.Then("", -1L, 1);
        for (Map<String, String> dataMap : data) {
            for (String key : dataMap.keySet()) {
                long id = parseLong(dataMap, ID);
                String name = parseString(dataMap, NAME);
                String subtitle = parseString(dataMap, SUBTITLE);
                String imageUrl = parseString(dataMap, IMAGE_URL);
                String alias = parseString(dataMap, ALIAS);
                long mindDetailId = parseLong(dataMap, MIND_DETAIL_ID);
                long createtime = parseLong(dataMap, CREATE_TIME);
                long modifyTime = parseLong(dataMap, MODIFY_TIME);
                int mindType = parseInt(dataMap, MIND_TYPE);
                String serverid = parseString(dataMap, DATA_SERVER_ID);
                long serverModifyTime = parseLong(dataMap, SERVER_MODIFY_TIME);
                int audioSecond = parseInt(dataMap, MIND_AUDIO_SECOND);
                describe = new MindDescribe(id, name, subtitle, imageUrl, mindDetailId, createtime, modifyTime, mindType, serverid, serverModifyTime, audioSecond, alias);
            }
        }
        return describe;
    }

}
