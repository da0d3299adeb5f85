/*
 * Keeps app-wide settings in one row of an unprefixed table: install time, a server/local time
 * difference, a pay price, pay channels and a template table string. saveInstallTime inserts that
 * row with the other columns set to 0 or empty. Most setters update only the row found by getId,
 * so they have no effect until that insert has run. Getters read the same row and fall back to -1,
 * 0 or "" when there is no row or the value is empty.
 */
package mind.yushu.com.mindmap.core.storage.db;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.utils.StringUtils;

public class ConfigStorage extends MindBaseStorage {
    public static String TABLE_NAME = "config_tab";

    private String INSTALL_TIME = "installTime";
    private String SERVER_LOCAL_TIME_DIFFERENCE = "time_difference";
    private String PAY_PRICE = "pay_price";
    private String PAY_CHANNELS = "pay_channels";
    private String TEMPLATE_TABLE = "template_table";

    public ConfigStorage(StorageDBHelper storageDB) {
        super(storageDB);
    }

    /**
     * Returns the id of the first row produced by an unordered SELECT *, or -1 when the table is
     * empty. Every id-based getter and setter here is keyed off this id, so if the table holds
     * several rows, only the row this query returns first is read or written.
     */
    private long getId() {
        List<Map<String, String>> results = new ArrayList<>();
        results = execAllQuery("SELECT * FROM `" + getTabName() + "` ");
        for (Map<String, String> result : results) {
            return parseLong(result, ID);
        }
        return -1;
    }

    @Override
    protected String getCreateTabName() {
        return "CREATE TABLE IF NOT EXISTS `" + getTabName() + "`" +
                " (`" + ID + "` INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", `" + INSTALL_TIME + "` INTEGER" +
                ", `" + PAY_PRICE + "` TEXT" +
                ", `" + PAY_CHANNELS + "` TEXT" +
                ", `" + TEMPLATE_TABLE + "` TEXT" +
                ", `" + SERVER_LOCAL_TIME_DIFFERENCE + "` INTEGER)";
    }

    /**
     * Returns -1 when there is no row or the stored value is null or empty, otherwise the stored
     * number. For example, a stored "1700" becomes 1700L.
     */
    public long getInstallTime() {
        long id = getId();
        if (id < 0) return -1;
        List<String> results = execQuery("SELECT `" + INSTALL_TIME + "` FROM `" + getTabName() + "`" +
                " WHERE `" + ID + "`=" + id);
        for (String result : results) {
            if (result != null && result.length() > 0) {
                return Long.parseLong(result);
            }
        }
        return -1L;
    }

    public String getPayChannels() {
        long id = getId();
        if (id < 0) return "";
        List<String> results = execQuery("SELECT `" + PAY_CHANNELS + "` FROM `" + getTabName() + "`" +
                " WHERE `" + ID + "`=" + id);
        for (String result : results) {
            if (!StringUtils.isEmpty(result)) {
                return result;
            }
        }
        return "";
    }

    public String getPayPrice() {
        long id = getId();
        if (id < 0) return "";
        List<String> results = execQuery("SELECT `" + PAY_PRICE + "` FROM `" + getTabName() + "`" +
                " WHERE `" + ID + "`=" + id);
        for (String result : results) {
            if (!StringUtils.isEmpty(result)) {
                return result;
            }
        }
        return "";
    }

    /**
     * The fallback is 0 rather than -1, so a missing row or empty value reads as no difference at
     * all.
     */
    public long getServerLocalTimeDifference() {
        long id = getId();
        if (id < 0) return 0L;
        List<String> results = execQuery("SELECT `" + SERVER_LOCAL_TIME_DIFFERENCE + "` FROM `" + getTabName() + "`" +
                " WHERE `" + ID + "`=" + id);
        for (String result : results) {
            if (!StringUtils.isEmpty(result)) {
                return Long.parseLong(result);
            }
        }
        return 0L;
    }

    @Override
    protected String getTabName() {
        return TABLE_NAME;
    }

    /**
     * Takes the first row of SELECT * directly instead of going through getId, and returns "" on
     * an empty table. parseString can still return null if the column value itself is null.
     */
    public String getTemplateTable() {
        List<Map<String, String>> results = new ArrayList<>();
        results = execAllQuery("SELECT * FROM `" + getTabName() + "` ");
        for (Map<String, String> result : results) {
            return parseString(result, TEMPLATE_TABLE);
        }
        return "";
    }

    /**
     * Each call inserts a new row and resets the time difference, price, channels and template
     * columns to 0 or "". Later calls to getId see whichever row the unordered query returns
     * first.
     */
    public void saveInstallTime(long installTime) {
        ContentValues cv = new ContentValues();
        cv.put(INSTALL_TIME, installTime);
        cv.put(SERVER_LOCAL_TIME_DIFFERENCE, 0);
        cv.put(PAY_PRICE, "");
        cv.put(PAY_CHANNELS, "");
        cv.put(TEMPLATE_TABLE, "");
        insertWithOnConflict(TABLE_NAME, cv);
        cv.clear();
    }

    /**
     * Does nothing if no row exists yet. escape doubles single quotes so the value fits inside the
     * SQL literal; for example, a'b is written as 'a''b'.
     */
    public void savePayChannels(String payChannels) {
        long id = getId();
        if (id < 0) return;
        execQuery("UPDATE `" + getTabName() + "` SET `" + PAY_CHANNELS + "`='" + escape(payChannels) + "'" +
                " WHERE `" + ID + "`=" + id);
    }

    public void savePayPrice(String payPrice) {
        long id = getId();
        if (id < 0) return;
        execQuery("UPDATE `" + getTabName() + "` SET `" + PAY_PRICE + "`='" + escape(payPrice) + "'" +
                " WHERE `" + ID + "`=" + id);
    }

    public void saveServerLocalTimeDifference(long timeDiff) {
        long id = getId();
        if (id < 0) return;
        // The number is written as a quoted literal. The column's INTEGER affinity stores it as an
        // integer, so getServerLocalTimeDifference can parse it back with Long.parseLong.
        execQuery("UPDATE `" + getTabName() + "` SET `" + SERVER_LOCAL_TIME_DIFFERENCE + "`='" + timeDiff + "'" +
                " WHERE `" + ID + "`=" + id);
    }

    /**
     * Has no WHERE clause, so the value is written into every row. Unlike the other setters it
     * does not check getId first; on an empty table the UPDATE simply changes nothing.
     */
    public void updateTemplateTable(String templateTable) {
        execQuery("UPDATE `" + getTabName() + "` SET `" + TEMPLATE_TABLE + "`='" + escape(templateTable) + "' ");
    }
}
