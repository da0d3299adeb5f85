/*
 * Stores user-created styles as rows of a preview URL plus node JSON. The table name gets the
 * current account's prefix from AccountListManager, so each prefix has its own table.
 * createCustomStyle inserts a row and returns its row id. That id is the one getCustomStyleList
 * puts into each CustomStyleDocument and the one getCustomStyleNodesById looks up.
 */
package mind.yushu.com.mindmap.core.storage.db;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.viewmodel.core.minddata.CustomStyleDocument;
import mind.yushu.com.mindmap.viewmodel.facade.AccountListManager;

public class CustomStyleStorage extends MindBaseStorage {
    public static final String TABLE_NAME = "custom_style";

    private String NAME = "name";
    private String PREVIEWURL = "previewUrl";
    private String NODES = "nodes";
    private String CUSTOM = "custom";

    public CustomStyleStorage(StorageDBHelper storageDB) {
        super(storageDB);
    }

    /**
     * The name and custom columns are stored as empty strings. The returned value is the row id
     * produced by insertWithOnConflict.
     */
    public long createCustomStyle(String previewUrl, String jsonData) {
        ContentValues cv = new ContentValues();
        cv.put(NAME, "");
        cv.put(PREVIEWURL, previewUrl);
        cv.put(NODES, jsonData);
        cv.put(CUSTOM, "");
        long rowId = insertWithOnConflict(getTabName(), cv);
        cv.clear();
        return rowId;
    }

    @Override
    protected String getCreateTabName() {
        return "CREATE TABLE IF NOT EXISTS `" + getTabName() + "`" +
                " (`" + ID + "` INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", `" + NAME + "` TEXT" +
                ", `" + PREVIEWURL + "` TEXT" +
                ", `" + NODES + "` TEXT" +
                ", `" + CUSTOM + "` TEXT)";
    }

    /**
     * Builds one document per row from the id, preview URL and node JSON. The name and custom
     * columns are read but not passed to the document. An unparsable id becomes -1 through
     * parseLong.
     */
    public List<CustomStyleDocument> getCustomStyleList() {
        List<CustomStyleDocument> documentList = new ArrayList<>();
        List<Map<String, String>> results = execAllQuery("SELECT * FROM `" + getTabName() + "` ");
        for (Map<String, String> result : results) {
            long id = parseLong(result, ID);
            parseString(result, NAME);
            String path = parseString(result, PREVIEWURL);
            String node = parseString(result, NODES);
            parseString(result, CUSTOM);
            CustomStyleDocument document = new CustomStyleDocument(id, path, node);
            documentList.add(document);
        }
        return documentList;
    }

    /**
     * Returns the node JSON of the first matching row, or "" when no row has this id.
     */
    public String getCustomStyleNodesById(long id) {
        List<String> results = execQuery("SELECT `" + NODES + "` FROM `" + getTabName() + "`" +
                " WHERE `" + ID + "`=" + id);
        for (String result : results) {
            return result;
        }
        return "";
    }

    /**
     * The prefix is read on every call, so the same instance addresses a different table once the
     * prefix changes. That table must already exist, through CREATE TABLE IF NOT EXISTS via
     * createTab, before it can be queried.
     */
    @Override
    protected String getTabName() {
        return AccountListManager.get().getUserDBTabPrefix() + TABLE_NAME;
    }
}
