/*
 * Caches content strings keyed by a tag and a page number in one unprefixed table, with a UNIQUE
 * constraint on the pair. saveMaterialJson uses replace, so saving the same tag and page again
 * overwrites the earlier content. getMaterialJson reads one page back. deleteMaterialJson drops
 * every page of a tag at once.
 */
package mind.yushu.com.mindmap.core.storage.db;

import android.content.ContentValues;

import java.util.List;

import mind.yushu.com.mindmap.utils.StringUtils;

public class MaterialStorage extends MindBaseStorage {

    public static String TABLE_NAME = "material_data";
    private static final String TAG = "tag";
    private static final String PAGE = "page";
    private static final String CONTENT = "content";

    public MaterialStorage(StorageDBHelper storageDB) {
        super(storageDB);
    }

    /**
     * Removes all pages stored under this tag, whatever their page number.
     */
    public void deleteMaterialJson(String tag) {
        execQuery("DELETE FROM `" + getTabName() + "`" +
                " WHERE `" + TAG + "`='" + escape(tag) + "'");
    }

    @Override
    protected String getCreateTabName() {
        return "CREATE TABLE IF NOT EXISTS `" + getTabName() + "`" +
                " (`" + ID + "` INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", `" + TAG + "` String" +
                ", `" + PAGE + "` INTEGER" +
                ", `" + CONTENT + "` TEXT" +
                ", UNIQUE (`" + TAG + "`,`" + PAGE + "`))";
    }

    /**
     * The page number is compared as a quoted literal; the column's INTEGER affinity converts '2'
     * so it still matches page 2. Returns "" when the pair is absent or its content is empty.
     */
    public String getMaterialJson(String tag, int page) {
        List<String> results = execQuery("SELECT `" + CONTENT + "` FROM `" + getTabName() + "`" +
                " WHERE `" + TAG + "`= '" + escape(tag) + "'" + " AND `" + PAGE + "`= '" + page + "'");
        for (String result : results) {
            if (!StringUtils.isEmpty(result)) {
                return result;
            }
        }
        return "";
    }

    @Override
    protected String getTabName() {
        return TABLE_NAME;
    }

    /**
     * When a row with the same (tag, page) already exists, replace deletes it and inserts the new
     * one. For example, saving tag "x" page 1 twice leaves a single row holding the later content.
     */
    public void saveMaterialJson(String tag, int page, String content) {
        ContentValues cv = new ContentValues();
        cv.put(TAG, tag);
        cv.put(PAGE, page);
        cv.put(CONTENT, content);
        replace(TABLE_NAME, cv);
        cv.clear();
    }
}
