/*
 * Stores each mind map's name, image URL, layout, server id and node data in an account-prefixed
 * table, and gives each new row a random UUID. Node data is URL-encoded on write by createMyMind
 * and saveMindNodes and URL-decoded on read by getMindDetails, so it must be written and read
 * through these methods. saveMindId and getLocalId link local row ids to server ids in both
 * directions.
 */
package mind.yushu.com.mindmap.core.storage.db;

import android.content.ContentValues;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.facade.AccountListManager;

import app.ui2.TimeUtils;

public class MindDetailsStorage extends MindBaseStorage {
    public static final String TABLE_NAME = "mindDetailsList";

    private String DATA_SERVER_ID = "serverid";
    private String NAME = "name";
    private String UUID = "uuid";
    private String IMAGE_URL = "imageurl";
    private String NODES = "nodes";
    private String LAYOUT = "layout";
    public MindDetailsStorage(StorageDBHelper storageDB) {
        super(storageDB);
    }

    /**
     * Creates a map with an empty image URL, empty nodes and no server id.
     */
    public long createMyMind(String name) {
        return createMyMind(name, "", "", "");
    }

    @Override
    protected String getCreateTabName() {
        return "CREATE TABLE IF NOT EXISTS `" + getTabName() + "`" +
                " (`" + ID + "` INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", `" + DATA_SERVER_ID + "` TEXT" +
                ", `" + UUID + "` TEXT" +
                ", `" + NAME + "` TEXT NOT NULL" +
                ", `" + IMAGE_URL + "` TEXT" +
                ", `" + NODES + "` TEXT" +
                ", `" + LAYOUT + "` INTEGER" +
                ")";
    }

    /**
     * Returns the local id, as a string, of the first row carrying this server id, or "" when none
     * does.
     */
    public String getLocalId(String serverId) {
        List<String> results = execQuery("SELECT `" + ID + "` FROM `" + getTabName() + "`" +
                " WHERE `" + DATA_SERVER_ID + "`= '" + escape(serverId) + "'");
        if (results.iterator().hasNext()) {
            return results.iterator().next();
        }
        return "";
    }

    /**
     * Returns the URL-decoded nodes of the first matching row. For example, a stored "a+b" comes
     * back as "a b". If decoding throws, the raw stored value is returned; if no row matches, ""
     * is returned.
     */
    public String getMindDetails(long id) {
        String nodes = "";
        List<String> results = execQuery("SELECT `" + NODES + "` FROM `" + getTabName() + "`" +
                " WHERE `" + ID + "`=" + id);
        for (String result : results) {
            nodes = result;
            try {
                nodes = URLDecoder.decode(nodes,"utf-8");
            } catch (Throwable e) { }
            break;
        }
        return nodes;
    }

    /**
     * Returns -1 when no row has this id, otherwise the stored layout parsed as an int.
     */
    public int getMindDetailsLayout(long id) {
        int layout = -1;
        List<String> results = execQuery("SELECT `" + LAYOUT + "` FROM `" + getTabName() + "`" +
                " WHERE `" + ID + "`=" + id);
        if (results.iterator().hasNext()) {
            layout = Integer.parseInt(results.iterator().next());
        }
        return layout;
    }

    public String getMindDetailsServerId(long id) {
        List<String> results = execQuery("SELECT `" + DATA_SERVER_ID + "` FROM `" + getTabName() + "`" +
                " WHERE `" + ID + "`=" + id);
        for (String result : results) {
            return result;
        }
        return "";
    }

    @Override
    protected String getTabName() {
        return AccountListManager.get().getUserDBTabPrefix() + TABLE_NAME;
    }

    @Override
    public void remove(long id) {
        super.remove(id);
    }

    public void saveMindDetailsImage(long id, String imageUrl) {
        execQuery("UPDATE `" + getTabName() + "` SET `" + IMAGE_URL + "`='" + escape(imageUrl) + "'" +
                " WHERE `" + ID + "`=" + id);
    }

    /**
     * The layout is written as an unquoted integer literal.
     */
    public void saveMindDetailsLayout(long id, int layout) {
        execQuery("UPDATE `" + getTabName() + "` SET `" + LAYOUT + "`=" + layout + "" +
                " WHERE `" + ID + "`=" + id);
    }

    public void saveMindId(long id, String serverId) {
        execQuery("UPDATE `" + getTabName() + "` SET `" + DATA_SERVER_ID + "`='" + escape(serverId) + "'" +
                " WHERE `" + ID + "`=" + id);
    }

    /**
     * URL-encoding turns single quotes into %27, so the value is placed in the literal without
     * escape. If encoding throws, the original string is written unchanged.
     */
    public void saveMindNodes(long id, String nodes) {
        try {
            nodes =URLEncoder.encode(nodes,"utf-8");
        } catch (Throwable e) { }
        execQuery("UPDATE `" + getTabName() + "` SET `" + NODES + "`='" + nodes + "'" +
                " WHERE `" + ID + "`=" + id);
    }

    /**
     * Nodes are encoded the same way as in saveMindNodes so that getMindDetails can decode them.
     * Each new row gets a fresh random UUID and starts with layout 1. Returns the new row id.
     */
    public long createMyMind(String name, String imageUrl, String nodes, String serverId) {
        try {
            nodes =URLEncoder.encode(nodes,"utf-8");
        }catch (Throwable e){
        }
        ContentValues cv = new ContentValues();
        cv.put(UUID, TimeUtils.randomUuid());
        cv.put(NAME, name);
        cv.put(IMAGE_URL, imageUrl);
        cv.put(NODES, nodes);
        cv.put(LAYOUT, 1);
        cv.put(DATA_SERVER_ID, serverId);
        long rowId = insertWithOnConflict(getTabName(), cv);
        cv.clear();
        return rowId;
    }
}
