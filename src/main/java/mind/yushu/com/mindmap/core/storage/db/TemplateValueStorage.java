/*
 * Keeps template content strings keyed by a text tag in the template_value table. getTemplateValue
 * returns the first non-empty content for a tag, saveOnePageTemplate inserts a row, and
 * updateCacheValue rewrites the content of existing rows with a tag. The tag column has no unique
 * constraint, so repeated saves can leave several rows per tag. Reads then return whichever
 * non-empty row the query yields first.
 */
package mind.yushu.com.mindmap.core.storage.db;

import android.content.ContentValues;

import java.util.ArrayList;

import mind.yushu.com.mindmap.utils.StringUtils;

public class TemplateValueStorage extends MindBaseStorage {

    public static String TABLE_NAME = "template_value";

    private String TAG = "tag";
    private String CONTENT = "content";


    public TemplateValueStorage(StorageDBHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    protected String getCreateTabName() {
        return "CREATE TABLE IF NOT EXISTS `" + getTabName() + "` (`" + ID + "` INTEGER PRIMARY KEY AUTOINCREMENT, `"
                + TAG + "` TEXT, `"
                + CONTENT + "` TEXT )";
    }

    @Override
    protected String getTabName() {
        return TABLE_NAME;
    }

    /**
     * Doubling each single quote keeps a name such as it's inside one literal as 'it''s'. A null
     * name becomes the text null through String.valueOf, so it is matched against the tag 'null'.
     */
    public String getTemplateValue(String templateName) {
        // 单引号转义，防止 SQL 注入
        String temSql = "SELECT `" + CONTENT + "` FROM `" + getTabName() + "` WHERE `" + TAG + "`= '"
                + String.valueOf(templateName).replace("'", "''") + "'";
        ArrayList<String> templateValueList = execQuery(temSql);
        for (String templateValue : templateValueList) {
            if (!StringUtils.isEmpty(templateValue)) {
                return templateValue;
            }
        }
        return "";
    }

    /**
     * Each call adds a new row with a fresh id, because no column except the id is constrained.
     */
    public void saveOnePageTemplate(String templateTag, String contentValue) {
        ContentValues values = new ContentValues();
        values.put(TAG, templateTag);
        values.put(CONTENT, contentValue);
        insertWithOnConflict(TABLE_NAME, values);
        values.clear();
    }

    /**
     * The UPDATE changes every row whose tag matches and does nothing when none does, so it never
     * creates a missing row. Its arguments are content first and tag second, the reverse of
     * saveOnePageTemplate.
     */
    public void updateCacheValue(String contentValue, String currentTag) {
        // 单引号转义，防止 SQL 注入
        String sql = "UPDATE `" + getTabName() + "` SET `"
                + CONTENT + "`='" + String.valueOf(contentValue).replace("'", "''") + "'"
                + " WHERE `" + TAG + "`= '" + String.valueOf(currentTag).replace("'", "''") + "'";
        execQuery(sql);

    }
}
