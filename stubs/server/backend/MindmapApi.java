/*
 * Part of the backend stand-in (not part of the app): mindmap/* — the user's cloud folders and
 * maps: create, list, read, upload, copy, check for conflicts, move, recycle bin.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Serves the mindmap routes from the in-memory Store, where folders and maps are entities linked
 * into a tree by parentId and each map entity points through mindMapId to a MindMap holding the
 * content. Each route handler checks the request's signature against Call.API_SECRET and then its
 * user before acting. Changes that grow content go through pastQuota first. Deletion only sets the
 * deleted flag on an entry and, recursively, on everything under it; the recycle bin, restore and
 * delete-completely then look entries up by mindMapId. Plays by non-members are counted per user
 * and day in playsUsed, under the key made of the user id and the date.
 */
final class MindmapApi extends Api {

    /** Entries per page of the recycle bin. */
    static final int PAGE_SIZE = 20;

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("mindmap/new-dir", this::newDir);
        routes.put("mindmap/new", this::newMap);
        routes.put("mindmap/list-dir", this::listDir);
        routes.put("mindmap/search", this::search);
        routes.put("mindmap/pull", this::pull);
        routes.put("mindmap/get-mindmap", c -> getMap(c, "id"));
        routes.put("mindmap/details", c -> getMap(c, "mindMapId"));
        routes.put("mindmap/upload-dir", this::uploadDir);
        routes.put("mindmap/play", this::play);
        routes.put("mindmap/upload-mindmap", this::upload);
        routes.put("mindmap/check-update", this::checkUpdate);
        routes.put("mindmap/move", this::move);
        routes.put("mindmap/copy", this::copy);
        routes.put("mindmap/delete", this::delete);
        routes.put("mindmap/list-deleted", this::listDeleted);
        routes.put("mindmap/deleted-restore", this::restore);
        routes.put("mindmap/delete-completely", this::deleteCompletely);
    }

    /** Answers code 3 and gives null unless the user owns a live entity of that id. */
    private static Store.Entity owned(Call c, Store.User user, String id) throws Exception {
        Store.Entity e = c.store.entity(user, id);
        if (e == null || e.deleted) {
            c.fail(3, "no such entry");
            return null;
        }
        return e;
    }

    /** A parent must be the root ("") or one of the user's live folders. */
    private static boolean validParent(Call c, Store.User user, String parentId) throws Exception {
        if (parentId.isEmpty()) return true;
        Store.Entity p = c.store.entity(user, parentId);
        if (p == null || p.deleted || !p.dir) {
            c.fail(3, "no such folder");
            return false;
        }
        return true;
    }

    private void newDir(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null || !validParent(c, user, c.str("parentEntityId"))) return;
        Store.Entity dir = new Store.Entity(user.id, c.str("parentEntityId"), true, c.str("name"));
        dir.colorCode = c.num("colorCode");
        c.store.add(dir);
        JsonObject o = new JsonObject();
        o.addProperty("entityId", dir.id);
        o.addProperty("modifyTime", dir.modifyTime);
        c.ok(o);
    }

    private void newMap(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null || !validParent(c, user, c.str("parentEntityId"))) return;
        if (pastQuota(c, user, "", c.str("content"))) return;
        Store.Entity e = new Store.Entity(user.id, c.str("parentEntityId"), false, c.str("name"));
        e.cover = c.str("cover");
        e.subtitle = c.str("subtitle");
        e.type = c.num("type");
        Store.MindMap m = new Store.MindMap();
        m.entityId = e.id;
        m.name = e.name;
        m.content = c.str("content");
        m.type = e.type;
        e.mindMapId = m.id;
        c.store.add(m);
        c.store.add(e);
        JsonObject o = new JsonObject();
        o.addProperty("entityId", e.id);
        o.addProperty("id", m.id);
        o.addProperty("name", m.name);
        o.addProperty("content", m.content);
        o.addProperty("modifyTime", m.modifyTime);
        o.addProperty("createTime", m.createTime);
        c.ok(o);
    }

    static JsonObject entityJson(Store store, Store.User user, Store.Entity e) {
        JsonObject o = new JsonObject();
        o.addProperty("id", e.id);
        o.addProperty("parentId", e.parentId);
        o.addProperty("cover", e.cover);
        o.addProperty("subtitle", e.subtitle);
        o.addProperty("colorCode", e.colorCode);
        o.addProperty("name", e.name);
        o.addProperty("isDir", e.dir);
        o.addProperty("childrenNum", e.dir ? store.children(user, e.id).size() : 0);
        o.addProperty("mindMapId", e.mindMapId);
        o.addProperty("type", e.type);
        o.addProperty("modifyTime", e.modifyTime);
        o.addProperty("createTime", e.createTime);
        o.addProperty("alias", e.alias);
        JsonArray parents = new JsonArray();
        for (Store.Entity p = store.entity(user, e.parentId); p != null; p = store.entity(user, p.parentId)) {
            JsonObject po = new JsonObject();
            po.addProperty("id", p.id);
            po.addProperty("name", p.name);
            parents.add(po);
        }
        o.add("parents", parents);
        return o;
    }

    /**
     * The list as the list packets read it ("entity"), and as the import screens' MindListBeans
     * reads it ("entities", times in seconds: its modifyTime is an Int, TimeUtils.formatRelativeTime takes
     * seconds).
     */
    private static void entities(Call c, Store.User user, List<Store.Entity> list) throws Exception {
        JsonArray array = new JsonArray();
        JsonArray inSeconds = new JsonArray();
        for (Store.Entity e : list) {
            JsonObject o = entityJson(c.store, user, e);
            array.add(o);
            o = o.deepCopy();
            o.addProperty("modifyTime", e.modifyTime / 1000);
            o.addProperty("createTime", e.createTime / 1000);
            inSeconds.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("entity", array);
        o.add("entities", inSeconds);
        c.ok(o);
    }

    private void listDir(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null || !validParent(c, user, c.str("parentId"))) return;
        entities(c, user, c.store.children(user, c.str("parentId")));
    }

    /** My maps and folders whose name holds the query (not deleted). */
    private void search(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        String query = c.str("query");
        List<Store.Entity> found = new java.util.ArrayList<>();
        for (Store.Entity e : c.store.entitiesOf(user, false)) {
            if (e.name != null && e.name.contains(query)) found.add(e);
        }
        entities(c, user, found);
    }

    private void pull(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user != null) entities(c, user, c.store.entitiesOf(user, false));
    }

    /** The user's map whose content has the id sent under key (a linked map's details ask by mindMapId). */
    private void getMap(Call c, String key) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        Store.Entity e = c.store.mapEntity(user, c.str(key));
        Store.MindMap m = e == null ? null : c.store.maps.get(e.mindMapId);
        if (m == null) {
            c.fail(3, "no such map");
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("name", m.name);
        o.addProperty("content", m.content);
        o.addProperty("modifyTime", m.modifyTime);
        o.addProperty("createTime", m.createTime);
        o.addProperty("type", m.type);
        o.addProperty("audio", m.audio);
        o.addProperty("sheetId", m.sheetId);
        o.addProperty("entityId", e.id);
        o.addProperty("parentId", e.parentId);
        o.addProperty("cover", e.cover);
        o.addProperty("isEmpty", m.content == null || m.content.isEmpty());
        o.addProperty("nodeLayoutType", m.nodeLayoutType);
        o.addProperty("lineLayout", m.lineLayout);
        o.addProperty("styleIndex", m.styleIndex);
        o.addProperty("mindDisplayType", m.mindDisplayType);
        c.ok(o);
    }

    private void upload(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        Store.Entity e = owned(c, user, c.str("entityId"));
        if (e == null) return;
        Store.MindMap m = c.store.maps.get(e.mindMapId);
        if (m == null || !m.id.equals(c.str("mindMapId"))) {
            c.fail(3, "no such map");
            return;
        }
        if (pastQuota(c, user, m.content, c.str("content"))) return;
        synchronized (c.store) {
            m.name = e.name = c.str("name");
            e.cover = c.str("cover");
            e.subtitle = c.str("subtitle");
            m.content = c.str("content");
            m.audio = c.str("audio");
            m.sheetId = c.str("sheetId");
            m.type = e.type = c.num("mindType");
            long time = c.lng("modifyTime") > 0 ? c.lng("modifyTime") : System.currentTimeMillis();
            m.modifyTime = e.modifyTime = time;
        }
        JsonObject o = new JsonObject();
        o.addProperty("modifyTime", m.modifyTime);
        c.ok(o);
    }

    /**
     * Answers code 51 (the app's "cloud storage full") and gives true when content taking the place
     * of the old content grows the user's maps past the storage quota.
     */
    static boolean pastQuota(Call c, Store.User user, String old, String content) throws Exception {
        long before = old == null ? 0 : old.getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
        long after = content.getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
        if (after > before && c.store.storageUsed(user.id) - before + after > c.store.storageQuota) {
            c.fail(51, "cloud storage full");
            return true;
        }
        return false;
    }

    /** Renames or recolours a synced folder (the sync sends its name, subtitle and colour). */
    private void uploadDir(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        Store.Entity e = owned(c, user, c.str("entityId"));
        if (e == null) return;
        synchronized (c.store) {
            e.name = c.str("name");
            e.subtitle = c.str("subtitle");
            e.colorCode = c.num("colorCode");
            e.modifyTime = System.currentTimeMillis();
        }
        JsonObject o = new JsonObject();
        o.addProperty("modifyTime", e.modifyTime);
        c.ok(o);
    }

    /**
     * A Play of a map (any of its five ids sent) counts against a free user's plays of the day and
     * is refused with code 155 (upgrade to a member) once none are left; a request naming no map
     * only reads the count. Members play without a count.
     */
    private void play(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        JsonObject o = new JsonObject();
        if (CrispsApi.isMember(user)) {
            c.ok(o);
            return;
        }
        boolean playing = false;
        for (String key : new String[]{"mindMapId", "shareId", "crispsId", "templateId", "gmapId"}) {
            playing |= !c.str(key).isEmpty();
        }
        String day = user.id + " " + java.time.LocalDate.now();
        int used;
        boolean refused;
        synchronized (c.store) {
            used = c.store.playsUsed.getOrDefault(day, 0);
            refused = playing && used >= c.store.freePlays;
            if (playing && !refused) c.store.playsUsed.put(day, ++used);
        }
        if (refused) {
            c.fail(155, "no plays left today, upgrade to a member");
            return;
        }
        o.addProperty("playRemains", c.store.freePlays - used);
        o.addProperty("playTotal", c.store.freePlays);
        c.ok(o);
    }

    /**
     * Tells whether the cloud copy changed after the client's copy (modifyTime), or was deleted,
     * and sends the cloud copy along.
     */
    private void checkUpdate(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        Store.Entity e = c.store.entity(user, c.str("EntityId"));
        JsonObject o = new JsonObject();
        o.addProperty("cloudIsDeleted", e == null || e.deleted);
        o.addProperty("hasConflict", e != null && !e.deleted && e.modifyTime > c.lng("modifyTime"));
        if (e != null && !e.deleted) {
            o.add("entity", entityJson(c.store, user, e));
            Store.MindMap m = c.store.maps.get(e.mindMapId);
            if (m != null) {
                JsonObject mo = new JsonObject();
                mo.addProperty("id", m.id);
                mo.addProperty("name", m.name);
                mo.addProperty("content", m.content);
                mo.addProperty("modifyTime", m.modifyTime);
                mo.addProperty("createTime", m.createTime);
                o.add("cloudMindMap", mo);
            }
        }
        c.ok(o);
    }

    private void move(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        Store.Entity e = owned(c, user, c.str("entityId"));
        String to = c.str("toParentId");
        if (e == null || !validParent(c, user, to)) return;
        for (Store.Entity p = c.store.entity(user, to); p != null; p = c.store.entity(user, p.parentId)) {
            if (p == e) {
                c.fail(3, "cannot move a folder into itself");
                return;
            }
        }
        e.parentId = to;
        e.modifyTime = System.currentTimeMillis();
        c.ok();
    }

    /**
     * A copy of the user's map entityId, with its content and sheet pages, in the same folder;
     * code 24 (file not found, which the home list's copy keeps quiet) when there is no such map.
     */
    private void copy(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        Store.Entity e = c.store.entity(user, c.str("entityId"));
        Store.MindMap m = e == null || e.deleted ? null : c.store.maps.get(e.mindMapId);
        if (m == null) {
            c.fail(24, "file not found");
            return;
        }
        if (pastQuota(c, user, "", m.content == null ? "" : m.content)) return;
        Store.Entity copy = new Store.Entity(user.id, e.parentId, false, e.name);
        copy.cover = e.cover;
        copy.subtitle = e.subtitle;
        copy.type = e.type;
        Store.MindMap cm = new Store.MindMap();
        cm.entityId = copy.id;
        cm.name = m.name;
        cm.content = m.content;
        cm.audio = m.audio;
        cm.type = m.type;
        copy.mindMapId = cm.id;
        SheetApi.copyPages(c.store, m.id, cm.id);
        c.store.add(cm);
        c.store.add(copy);
        JsonObject o = new JsonObject();
        o.addProperty("entityId", copy.id);
        o.addProperty("mindMapId", cm.id);
        c.ok(o);
    }

    /** Moves the entry, and everything under a folder, to the recycle bin. */
    private void delete(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        Store.Entity e = owned(c, user, c.str("entityId"));
        if (e == null) return;
        recycle(c.store, user, e);
        c.ok();
    }

    private static void recycle(Store store, Store.User user, Store.Entity e) {
        for (Store.Entity child : store.children(user, e.id)) recycle(store, user, child);
        e.deleted = true;
        e.modifyTime = System.currentTimeMillis();
    }

    private void listDeleted(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        JsonArray array = new JsonArray();
        int page = Math.max(1, c.num("page"));
        int index = 0;
        for (Store.Entity e : c.store.entitiesOf(user, true)) {
            Store.MindMap m = c.store.maps.get(e.mindMapId);
            if (m == null) continue;
            if (index++ / PAGE_SIZE != page - 1) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", m.id);
            o.addProperty("name", m.name);
            o.addProperty("cover", e.cover);
            o.addProperty("content", m.content);
            o.addProperty("modifyTime", e.modifyTime);
            o.addProperty("createTime", m.createTime);
            array.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("mindMaps", array);
        c.ok(o);
    }

    private void restore(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        Store.Entity e = c.store.entityOfMap(user, c.str("mindMapId"));
        String to = c.str("toParentId");
        if (e == null || !e.deleted) {
            c.fail(3, "not in the recycle bin");
            return;
        }
        if (!validParent(c, user, to)) return;
        e.deleted = false;
        e.parentId = to;
        e.modifyTime = System.currentTimeMillis();
        c.ok();
    }

    private void deleteCompletely(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        Store.Entity e = c.store.entityOfMap(user, c.str("mindMapId"));
        if (e == null || !e.deleted) {
            c.fail(3, "not in the recycle bin");
            return;
        }
        c.store.removeEntity(e);
        c.ok();
    }
}
