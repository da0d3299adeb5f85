/*
 * Keeps the current account's folder list for the mind map in one SQLite table. Each row holds a
 * name, a parent id, a text list of children, create, local modify and server modify times, a type
 * and a server id. getTabName adds the current account's prefix to the table name on every call,
 * so getCreateTabName, the insert and every query all use the active account's table.
 * createMindFile inserts a row and returns its row id, which the save methods take as fileId to
 * update one or two columns. The readers turn each row map from execAllQuery into a
 * MindFileDescribe, and text values go into the SQL after escapeQuotes.
 */
package mind.yushu.com.mindmap.core.storage.db;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.viewmodel.core.minddata.MindFileDescribe;
import mind.yushu.com.mindmap.viewmodel.facade.AccountListManager;

import app.ui2.TimeUtils;

public class MindFileListStorage extends MindBaseStorage {
    /**
     * Column names of the table; the ID key column comes from MindBaseStorage. Readers and writers
     * must use these same strings, because rows come back as maps keyed by column name.
     */
    private String DATA_SERVER_ID = "serverid";
    private String NAME = "name";
    private String PARENTID = "parentId";
    private String CHILDS = "childs";
    private String CREATE_TIME = "createtime";
    private String MODIFY_TIME = "modifyTime";
    private String SERVER_MODIFY_TIME = "serverModifyTime";
    private String TYPE = "type";
    private String CUSTOM = "custom";//自定义字段
    public static final String TABLE_NAME = "mindFilelist";


    public MindFileListStorage(StorageDBHelper db) {
        super(db);
    }

    /**
     * 转义SQL字符串中的单引号
     *
     * @param value
     * @return
     */
    private static String escapeQuotes(String value) {
        // Doubles each single quote so the value can sit inside a '...' SQL literal, so it's
        // becomes it''s. A null value comes back as null, and the callers' string concatenation
        // then writes the text null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 表名
     *
     * @return
     */
    @Override
    protected String getTabName() {
        // The prefix is read on each call and not cached, so after an account switch the same
        // storage object reads and writes the new account's table.
        return AccountListManager.get().getUserDBTabPrefix() + TABLE_NAME;
    }

    /**
     * 获取创建表的SQL语句
     *
     * @return
     */
    @Override
    protected String getCreateTabName() {
        // IF NOT EXISTS lets this run on every open without dropping existing rows. The
        // AUTOINCREMENT id is the fileId that all update methods match on.
        return "CREATE TABLE IF NOT EXISTS `" + getTabName() + "` (" +
                "`" + ID + "` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`" + DATA_SERVER_ID + "` TEXT, " +
                "`" + NAME + "` TEXT, " +
                "`" + PARENTID + "` INTEGER, " +
                "`" + CHILDS + "` TEXT, " +
                "`" + CREATE_TIME + "` INTEGER, " +
                "`" + MODIFY_TIME + "` INTEGER, " +
                "`" + SERVER_MODIFY_TIME + "` INTEGER, " +
                "`" + TYPE + "` INTEGER, " +
                "`" + CUSTOM + "` TEXT" +
                ")";
    }

    /**
     * 创建目录
     *
     * @param name
     * @param parentId
     * @param type
     */
    public long createMindFile(String name, long parentId, int type, String dataServerId) {
        // Fills in an empty child list, the current time for both create and modify time (two
        // separate clock reads) and -1 as server modify time. Callers that already hold these
        // values use the full overload.
        return createMindFile(name,
                parentId,
                type,
                "",
                TimeUtils.now(),
                TimeUtils.now(),
                -1L,
                dataServerId);
    }

    /**
     * 创建目录
     *
     * @param name
     * @param parentId
     * @param type
     * @return
     */
    public long createMindFile(String name,
                               long parentId,
                               int type,
                               String childs,
                               long createtime,
                               long modifyTime,
                               long serverModifyTime,
                               String dataServerId) {
        ContentValues values = new ContentValues();
        values.put(NAME, name);
        values.put(PARENTID, parentId);
        values.put(CHILDS, childs);
        // The custom column is always written as an empty string on insert.
        values.put(CUSTOM, "");
        values.put(CREATE_TIME, createtime);
        values.put(MODIFY_TIME, modifyTime);
        values.put(TYPE, type);
        values.put(SERVER_MODIFY_TIME, serverModifyTime);
        values.put(DATA_SERVER_ID, dataServerId);
        // No value is put for ID, so SQLite assigns the next autoincrement key and that key is
        // returned. A repeated name or server id still gives a new row, since no other column is
        // declared unique.
        long id = insertWithOnConflict(getTabName(), values);
        values.clear();
        return id;
    }

    /**
     * 更新目录类型
     *
     * @param fileId
     * @param type
     */
    public void saveMindFileType(long fileId, int type) {
        // Records the type change with the current time as modify time.
        saveMindFileType(fileId, type, TimeUtils.now());
    }

    /**
     * 读取所有用户的目录
     *
     * @return
     */
    public List<MindFileDescribe> getMindFilelist() {
        List<MindFileDescribe> result = new ArrayList<>();
        // With no WHERE or ORDER BY, every row of the current account's table comes back, in
        // whatever order the database yields them.
        String q = "SELECT * FROM `" + getTabName() + "` ";
        List<Map<String, String>> data = execAllQuery(q);
        for (Map<String, String> dataMap : data) {
            long id = parseLong(dataMap, ID);
            String name = parseString(dataMap, NAME);
            long parentId = parseLong(dataMap, PARENTID);
            String childs = parseString(dataMap, CHILDS);
            long createtime = parseLong(dataMap, CREATE_TIME);
            long modifyTime = parseLong(dataMap, MODIFY_TIME);
            int type = parseInt(dataMap, TYPE);
            String serverid = parseString(dataMap, DATA_SERVER_ID);
            long serverModifyTime = parseLong(dataMap, SERVER_MODIFY_TIME);
            // The constructor takes childs after the two times, not in column order, so keep this
            // argument order when adding fields.
            result.add(new MindFileDescribe(id, name, parentId, createtime, modifyTime, childs, type, serverid, serverModifyTime));
        }
        return result;
    }



    /*
    *根据条件查找数据
    * */
    public List<MindFileDescribe> getSearchMindFilelist(String searchContent) {
        List<MindFileDescribe> result = new ArrayList<>();
        // Only quotes are escaped, so % and _ in the search text keep their LIKE wildcard meaning.
        // A search for ab matches every name that contains ab anywhere.
        String q = "SELECT * FROM `" + getTabName() + "` WHERE " + NAME + " like '%" + escapeQuotes(searchContent) + "%' ";
        List<Map<String, String>> data = execAllQuery(q);
        for (Map<String, String> dataMap : data) {
            long id = parseLong(dataMap, ID);
            String name = parseString(dataMap, NAME);
            long parentId = parseLong(dataMap, PARENTID);
            String childs = parseString(dataMap, CHILDS);
            long createtime = parseLong(dataMap, CREATE_TIME);
            long modifyTime = parseLong(dataMap, MODIFY_TIME);
            int type = parseInt(dataMap, TYPE);
            String serverid = parseString(dataMap, DATA_SERVER_ID);
            long serverModifyTime = parseLong(dataMap, SERVER_MODIFY_TIME);
            result.add(new MindFileDescribe(id, name, parentId, createtime, modifyTime, childs, type, serverid, serverModifyTime));
        }
        return result;
    }


    /**
     * 读取目录
     *
     * @param id
     */
    public MindFileDescribe readMindFileDescribeById(long id) {
        String q = "SELECT * FROM `" + getTabName() + "` WHERE `" + ID + "`=" + id;
        List<Map<String, String>> data = execAllQuery(q);
        // A placeholder with an empty name and id -1, returned unchanged when no row has this id.
        MindFileDescribe describe = MindFileDescribe.Then("", -1L);
        for (Map<String, String> dataMap : data) {
            for (String key : dataMap.keySet()) {
                long fileid = parseLong(dataMap, ID);
                String name = parseString(dataMap, NAME);
                long parentId = parseLong(dataMap, PARENTID);
                String childs = parseString(dataMap, CHILDS);
                long createtime = parseLong(dataMap, CREATE_TIME);
                long modifyTime = parseLong(dataMap, MODIFY_TIME);
                int type = parseInt(dataMap, TYPE);
                String serverid = parseString(dataMap, DATA_SERVER_ID);
                long serverModifyTime = parseLong(dataMap, SERVER_MODIFY_TIME);
                // When a row is found, the placeholder is replaced by a describe built from that
                // row's columns.
                describe = new MindFileDescribe(fileid, name, parentId, createtime, modifyTime, childs, type, serverid, serverModifyTime);
            }
        }
        return describe;
    }




    /**
     * 更新目录类型
     *
     * @param fileId
     * @param type
     */
    public void saveMindFileType(long fileId, int type, long modifyTime) {
        // type, modifyTime and fileId are numbers and go into the SQL unquoted. Since ID is the
        // primary key, at most one row is updated.
        String q = "UPDATE `" + getTabName() + "` SET `" + TYPE + "`=" + type + ", `" + MODIFY_TIME + "`=" + modifyTime + " WHERE `" + ID + "`=" + fileId;
        execQuery(q);
    }


    public void saveMindFileName(long fileId, String name) {
        // By default, renaming also stamps the current time as modify time.
        saveMindFileName(fileId, name, true);
    }

    public void saveMindFileName(long fileId, String name, boolean needUpohAccountListTime) {
        String q;
        // With the flag false, only the name changes and the stored modify time stays as it was.
        if (needUpohAccountListTime) {
            q = "UPDATE `" + getTabName() + "` SET `" + NAME + "`='" + escapeQuotes(name) + "', `" + MODIFY_TIME + "`=" + TimeUtils.now() + " WHERE `" + ID + "`=" + fileId;
        } else {
            q = "UPDATE `" + getTabName() + "` SET `" + NAME + "`='" + escapeQuotes(name) + "' WHERE `" + ID + "`=" + fileId;

        }
        execQuery(q);
    }


    public void saveMindFileParent(long fileId, long parentId) {
        // Only this row's parentId and modify time change. The CHILDS text of the old and new
        // parent rows is left as is and has to be written separately through saveMindFileChilds.
        String q = "UPDATE `" + getTabName() + "` SET `" + PARENTID + "`=" + parentId + ", `" + MODIFY_TIME + "`=" + TimeUtils.now() + " WHERE `" + ID + "`=" + fileId;
        execQuery(q);
    }

    /**
     * 保存目录下的子列表
     *
     * @param fileId
     * @param childs
     */
    public void saveMindFileChilds(long fileId, String childs) {
        // By default, the current time is stamped as modify time along with the new child list.
        saveMindFileChilds(fileId, childs, true);
    }

    public void saveMindFileChilds(long fileId, String childs, boolean needUpohAccountListTime) {
        String q;
        if (needUpohAccountListTime) {
            // childs is stored as one escaped text value; its inner format is not parsed here.
            q = "UPDATE `" + getTabName() + "` SET `" + CHILDS + "`='" + escapeQuotes(childs) + "', `" + MODIFY_TIME + "`=" + TimeUtils.now() + " WHERE `" + ID + "`=" + fileId;
        } else {
            q = "UPDATE `" + getTabName() + "` SET `" + CHILDS + "`='" + escapeQuotes(childs) + "' WHERE `" + ID + "`=" + fileId;

        }
        execQuery(q);
    }

    public void saveMindFileId(long fileId, String dataserverId) {
        // Unlike the name and child updates, setting the server id leaves modify time untouched.
        String q = "UPDATE `" + getTabName() + "` SET `" + DATA_SERVER_ID + "`='" + escapeQuotes(dataserverId) + "' WHERE `" + ID + "`=" + fileId;
        execQuery(q);
    }


    public void saveMindFileServerModifyTime(long fileId, long serverModifyTime) {
        // Writes only the server-side time; the local modifyTime column keeps its value.
        String q = "UPDATE `" + getTabName() + "` SET `" + SERVER_MODIFY_TIME + "`=" + serverModifyTime + " WHERE `" + ID + "`=" + fileId;
        execQuery(q);
    }

}
