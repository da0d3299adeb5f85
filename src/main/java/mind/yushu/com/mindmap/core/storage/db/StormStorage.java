/*
 * Keeps one JSON text for each (type, page) pair in the storm_data table, using the
 * MindBaseStorage helpers for queries and writes. The table's UNIQUE (type, page) constraint lets
 * saveStormJson store content for a pair through replace. getStormJson reads that pair back and
 * returns the first non-empty content, or an empty string when nothing usable is stored.
 */
package mind.yushu.com.mindmap.core.storage.db;

import android.content.ContentValues;

import java.util.ArrayList;

import mind.yushu.com.mindmap.utils.StringUtils;

/**
 * Storm 数据库操作
 */

public class StormStorage extends MindBaseStorage {
    public static String TABLE_NAME = "storm_data";
    private final static String TYPE = "type";
    private final static String PAGE = "page";
    private final static String CONTENT = "content";


    public StormStorage(StorageDBHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    protected String getCreateTabName() {
        // UNIQUE (type, page) allows at most one row per pair, which saveStormJson relies on when
        // it writes through replace.
        return "CREATE TABLE IF NOT EXISTS `" + getTabName() + "` (`" + ID + "` INTEGER PRIMARY KEY AUTOINCREMENT, `"
                + TYPE + "` INTEGER, `" + PAGE + "` INTEGER, `"
                + CONTENT + "` TEXT, UNIQUE (`"+TYPE+"`,`"+PAGE+"`))";
    }

    @Override
    protected String getTabName() {
        return TABLE_NAME;
    }

    public String getStormJson(int type, int page) {
        // The ints are written as quoted text; INTEGER column affinity turns them back into
        // numbers for the comparison. For example, type 2 and page 1 give WHERE `type`= '2' AND
        // `page`= '1'.
        String sql = "SELECT `" + CONTENT + "` FROM `" + getTabName() + "` WHERE `" + TYPE + "`= '" + type + "' AND " +
                "`" + PAGE + "`= '" + page + "'";
        ArrayList<String> list = execQuery(sql);
        for (String content : list) {
            if (!StringUtils.isEmpty(content)) {
                return content;
            }
        }
        // An empty string, not null, is returned when no row exists or every matching content is
        // empty.
        return "";
    }

    public void saveStormJson(int type, int page, String content) {
        ContentValues values = new ContentValues();
        values.put(TYPE, type);
        values.put(PAGE, page);
        values.put(CONTENT, content);
        replace(TABLE_NAME, values);
        values.clear();
    }


}
