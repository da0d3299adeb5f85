/*
 * Base class for the table classes in this package. It holds the StorageDBHelper and the shared id
 * column name, passes raw SQL, inserts and replaces through to the helper, and converts values
 * from the string maps returned by execAllQuery into typed values with fallbacks. Subclasses
 * supply getTabName and getCreateTabName. Both default to "", so without overrides createTab does
 * nothing.
 */
package mind.yushu.com.mindmap.core.storage.db;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Map;

import app.ui2.LogUtils;

public class MindBaseStorage {

    private final StorageDBHelper storageDB;
    protected String ID = "id";

    public MindBaseStorage(StorageDBHelper storageDB) {
        this.storageDB = storageDB;
    }

    /**
     * Skips the helper call when the subclass supplies no CREATE statement, as with the base
     * default of "".
     */
    public void createTab() {
        String sql = getCreateTabName();
        if (sql.isEmpty()) {
            return;
        }
        storageDB.execSql(sql);
    }

    /**
     * 执行SQL语句查询
     */
    protected ArrayList<Map<String, String>> execAllQuery(String sql) {
        return storageDB.execAllQuery(sql);
    }

    protected ArrayList<String> execQuery(String sql) {
        return storageDB.execQuery(sql);
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    protected String escape(String value) {
        // A null value is passed through unchanged. Otherwise each single quote is doubled so the
        // value can be embedded in a quoted SQL literal; for example, it's becomes it''s.
        return value == null ? null : value.replace("'", "''");
    }

    protected long insertWithOnConflict(String tableName, ContentValues values) {
        return storageDB.insertWithOnConflict(tableName, values);
    }

    /**
     * Uses false as the default when the column is absent or empty.
     */
    protected Boolean parseBoolean(Map<String, String> item, String columnName) {
        return parseBoolean(item, columnName, false);
    }

    /**
     * Returns -1 when the column is absent, null, empty or not a valid int. A parse failure is
     * logged rather than thrown; for example, "12" gives 12 and "abc" gives -1. A stored value of
     * -1 cannot be told apart from these fallback cases.
     */
    protected int parseInt(Map<String, String> item, String columnName) {
        if (item.containsKey(columnName)) {
            String value = item.get(columnName);
            try {
                if (value != null && !value.isEmpty()) {
                    return Integer.parseInt(value);
                }
            } catch (NumberFormatException e) {
                LogUtils.e(e);
            }
        }
        return -1;
    }

    /**
     * Same rules as parseInt but for long values: -1 for an absent, empty or unparsable column,
     * with the parse failure logged.
     */
    protected long parseLong(Map<String, String> item, String columnName) {
        if (item.containsKey(columnName)) {
            String value = item.get(columnName);
            try {
                if (value != null && !value.isEmpty()) {
                    return Long.parseLong(value);
                }
            } catch (NumberFormatException e) {
                LogUtils.e(e);
            }
        }
        return -1;
    }

    /**
     * Deletes the row with this id from whichever table the subclass's getTabName names.
     */
    public void remove(long id) {
        execQuery("DELETE FROM `" + getTabName() + "`" +
                " WHERE `" + ID + "`=" + id);
    }

    protected long replace(String tableName, ContentValues values) {
        return storageDB.replace(tableName, values);
    }

    protected Boolean parseBoolean(Map<String, String> item, String columnName, Boolean def) {
        if (item.containsKey(columnName)) {
            String value = item.get(columnName);
            try {
                if (value != null && !value.isEmpty()) {
                    return Boolean.parseBoolean(value);
                }
            } catch (NumberFormatException e) {
                LogUtils.e(e);
            }
        }
        return def;
    }

    /**
     * Returns "" only when the key is absent. A key that is present with a null value yields null.
     */
    protected String parseString(Map<String, String> item, String columnName) {
        if (item.containsKey(columnName)) {
            return item.get(columnName);
        }
        return "";
    }

    protected String getCreateTabName() {
        return "";
    }

    protected String getTabName() {
        return "";
    }
}
