/*
 * Keeps deleted mind maps in an account-prefixed table: name, subtitle, image URL, node JSON,
 * type, an optional server id, and a creation time stamped at insert. getDeletedMapList builds
 * lightweight documents without the node JSON. getDeletedMapById returns that JSON for one local
 * row id. saveMindId attaches a server id to an existing row after it was created.
 */
package mind.yushu.com.mindmap.core.storage.db;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.viewmodel.core.minddata.DeletedMapDocument;
import mind.yushu.com.mindmap.viewmodel.facade.AccountListManager;

import app.ui2.TimeUtils;

public class DeletedMapListStorage extends MindBaseStorage {
    public static final String TABLE_NAME = "deletedMapList";

    private String DATA_SERVER_ID = "serverid";
    private String NAME = "name";
    private String SUBTITLE = "subtitle";
    private String IMAGE_URL = "imageurl";
    private String CREATE_TIME = "createtime";
    private String MIND_TYPE = "mindType";
    private String NODES = "nodes";
    private String CUSTOM = "custom";

    public DeletedMapListStorage(StorageDBHelper storageDB) {
        super(storageDB);
    }

    /**
     * Delegates to the full overload with an empty server id.
     */
    public long createDeletedMap(String name, String imageUrl, String subtitle, int mindType, String jsonData) {
        return createDeletedMap(name, imageUrl, subtitle, mindType, jsonData, "");
    }

    @Override
    protected String getCreateTabName() {
        return "CREATE TABLE IF NOT EXISTS `" + getTabName() + "`" +
                " (`" + ID + "` INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", `" + DATA_SERVER_ID + "` TEXT" +
                ", `" + NAME + "` TEXT" +
                ", `" + SUBTITLE + "` TEXT" +
                ", `" + IMAGE_URL + "` TEXT" +
                ", `" + NODES + "` TEXT" +
                ", `" + CREATE_TIME + "` INTEGER" +
                ", `" + CUSTOM + "` TEXT" +
                ", `" + MIND_TYPE + "` INTEGER" +
                ")";
    }

    /**
     * Returns the node JSON of the first row with this id, or "" when none matches.
     */
    public String getDeletedMapById(long id) {
        List<String> results = execQuery("SELECT `" + NODES + "` FROM `" + getTabName() + "`" +
                " WHERE `" + ID + "`=" + id);
        for (String result : results) {
            return result;
        }
        return "";
    }

    /**
     * The node JSON is not loaded here; each document gets "" in that slot, and the JSON is
     * fetched separately through getDeletedMapById. A missing or unparsable mindType becomes -1
     * through parseInt.
     */
    public List<DeletedMapDocument> getDeletedMapList() {
        List<DeletedMapDocument> documentList = new ArrayList<>();
        List<Map<String, String>> results = execAllQuery("SELECT * FROM `" + getTabName() + "` ");
        for (Map<String, String> result : results) {
            long id = parseLong(result, ID);
            String name = parseString(result, NAME);
            String subtitle = parseString(result, SUBTITLE);
            String path = parseString(result, IMAGE_URL);
            long createTime = parseLong(result, CREATE_TIME);
            int mindType = parseInt(result, MIND_TYPE);
            String serverid = parseString(result, DATA_SERVER_ID);
            DeletedMapDocument document = new DeletedMapDocument(id, name, subtitle, path, createTime, mindType, "", serverid);
            documentList.add(document);
        }
        return documentList;
    }

    @Override
    protected String getTabName() {
        return AccountListManager.get().getUserDBTabPrefix() + TABLE_NAME;
    }

    /**
     * Overwrites the server id on the row with this local id. If no row matches, nothing changes.
     */
    public void saveMindId(long id, String serverId) {
        execQuery("UPDATE `" + getTabName() + "` SET `" + DATA_SERVER_ID + "`='" + escape(serverId) + "'" +
                " WHERE `" + ID + "`=" + id);
    }

    /**
     * The creation time comes from TimeUtils.now() at insert time rather than from the caller.
     * Returns the new row id.
     */
    public long createDeletedMap(String name, String imageUrl, String subtitle, int mindType, String jsonData, String serverid) {

        ContentValues cv = new ContentValues();
        cv.put(NAME, name);
        cv.put(SUBTITLE, subtitle);
        cv.put(IMAGE_URL, imageUrl);
        cv.put(NODES, jsonData);
        cv.put(CREATE_TIME, TimeUtils.now());
        cv.put(MIND_TYPE, mindType);
        cv.put(CUSTOM, "");
        cv.put(DATA_SERVER_ID, serverid);
        long rowId = insertWithOnConflict(getTabName(), cv);
        cv.clear();
        return rowId;
    }
}
