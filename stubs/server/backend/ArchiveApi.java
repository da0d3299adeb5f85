/*
 * Part of the backend stand-in (not part of the app): archive/* — the archive (book cases): a
 * user's bookcases (folders, nested) and books (archived maps). Archiving a map takes its entity
 * out of the user's tree (its parent becomes ARCHIVED) until it is taken out again.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ArchiveApi extends Api {

    /** Entries per page of archive/query. */
    static final int PAGE_SIZE = 20;
    /** Parent id of the entity of an archived map (no folder has it, so no list shows it). */
    static final String ARCHIVED = "archived";

    static final class Node {
        final String id = Store.newId();
        final String ownerId;
        final boolean dir;
        String parentId, name, mindMapId = "";
        int color, index;
        /** Seconds. */
        final long createTime = System.currentTimeMillis() / 1000;

        Node(String ownerId, String parentId, boolean dir, String name) {
            this.ownerId = ownerId;
            this.parentId = parentId;
            this.dir = dir;
            this.name = name;
        }
    }

    /** Every user's archive nodes, by id. */
    static final class Archives {
        final Map<String, Node> nodes = new LinkedHashMap<>();
    }

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("archive/query", this::query);
        routes.put("archive/search", this::search);
        routes.put("archive/new", this::newDir);
        routes.put("archive/new-dir", this::newDir);
        routes.put("archive/rename", this::rename);
        routes.put("archive/delete", this::delete);
        routes.put("archive/copy", this::copy);
        routes.put("archive/copy-to-recent", this::copy);
        routes.put("archive/off", this::takeOut);
        routes.put("archive/remove", this::takeOut);
        routes.put("archive/move", this::move);
        routes.put("archive/modify-order", this::modifyOrder);
        routes.put("archive/move-mindmap", this::archiveMap);
        routes.put("archive/move-mindmaps", this::archiveMaps);
        routes.put("archive/to-branches", this::toBranches);
    }

    private static List<Node> children(Store store, Store.User user, String parentId) {
        List<Node> list = new ArrayList<>();
        for (Node n : store.archives.nodes.values()) {
            if (n.ownerId.equals(user.id) && n.parentId.equals(parentId)) list.add(n);
        }
        list.sort(Comparator.comparingInt(n -> n.index));
        return list;
    }

    private static int nextIndex(Store store, Store.User user, String parentId) {
        int max = 0;
        for (Node n : children(store, user, parentId)) max = Math.max(max, n.index);
        return max + 1;
    }

    /** Answers code 3 and gives null unless the user owns a node of that id. */
    private static Node owned(Call c, Store.User user, String id) throws Exception {
        Node n = c.store.archives.nodes.get(id);
        if (n == null || !n.ownerId.equals(user.id)) {
            c.fail(3, "no such archive");
            return null;
        }
        return n;
    }

    /** A parent must be the top ("") or one of the user's bookcases. */
    private static boolean validParent(Call c, Store.User user, String parentId) throws Exception {
        if (parentId.isEmpty()) return true;
        Node p = c.store.archives.nodes.get(parentId);
        if (p == null || !p.ownerId.equals(user.id) || !p.dir) {
            c.fail(3, "no such bookcase");
            return false;
        }
        return true;
    }

    /** One node as ArchiveBean reads it; withChildren adds its direct children (one level). */
    private static JsonObject json(Store store, Store.User user, Node n, boolean withChildren) {
        JsonObject o = new JsonObject();
        o.addProperty("id", n.id);
        o.addProperty("parentId", n.parentId);
        o.addProperty("index", n.index);
        o.addProperty("name", n.name);
        o.addProperty("color", n.color);
        o.addProperty("isDir", n.dir);
        o.addProperty("mindMapId", n.mindMapId);
        o.addProperty("cerateTime", n.createTime);
        o.addProperty("_isEmtyArchiveBean", false);
        o.addProperty("sheetNum", n.dir ? 0 : 1);
        Store.Entity e = n.dir ? null : store.entityOfMap(user, n.mindMapId);
        o.addProperty("cover", e == null ? "" : e.cover);
        List<Node> kids = n.dir ? children(store, user, n.id) : new ArrayList<>();
        o.addProperty("childrenNum", kids.size());
        JsonArray array = new JsonArray();
        if (withChildren) {
            for (Node k : kids) array.add(json(store, user, k, false));
        }
        o.add("children", array);
        return o;
    }

    private static void archives(Call c, Store.User user, List<Node> list) throws Exception {
        JsonArray array = new JsonArray();
        for (Node n : list) array.add(json(c.store, user, n, true));
        JsonObject o = new JsonObject();
        o.add("archives", array);
        c.ok(o);
    }

    /** One page of a bookcase's entries (the top when parentId is ""), after index lastIndex. */
    private void query(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null || !validParent(c, user, c.str("parentId"))) return;
        boolean onlyDir = c.bool("onlyDir");
        int lastIndex = c.num("lastIndex");
        List<Node> page = new ArrayList<>();
        synchronized (c.store) {
            for (Node n : children(c.store, user, c.str("parentId"))) {
                if (n.index > lastIndex && (n.dir || !onlyDir) && page.size() < PAGE_SIZE) page.add(n);
            }
        }
        archives(c, user, page);
    }

    /** Every bookcase and book of the user whose name holds the query (case ignored). */
    private void search(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        String query = c.str("query").toLowerCase();
        List<Node> found = new ArrayList<>();
        synchronized (c.store) {
            for (Node n : c.store.archives.nodes.values()) {
                if (n.ownerId.equals(user.id) && n.name.toLowerCase().contains(query)) found.add(n);
            }
        }
        archives(c, user, found);
    }

    private void newDir(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null || !validParent(c, user, c.str("parentId"))) return;
        if (c.str("name").trim().isEmpty()) {
            c.fail(3, "empty name");
            return;
        }
        Node n = new Node(user.id, c.str("parentId"), true, c.str("name"));
        n.color = c.num("color");
        synchronized (c.store) {
            n.index = nextIndex(c.store, user, n.parentId);
            c.store.archives.nodes.put(n.id, n);
        }
        c.ok(json(c.store, user, n, true));
    }

    private void rename(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        Node n = owned(c, user, c.str("id"));
        if (n == null) return;
        if (c.str("name").trim().isEmpty()) {
            c.fail(3, "empty name");
            return;
        }
        synchronized (c.store) {
            n.name = c.str("name");
            n.color = c.num("color");
            Store.Entity e = n.dir ? null : c.store.entityOfMap(user, n.mindMapId);
            if (e != null) e.name = n.name;
        }
        c.ok();
    }

    /** Removes a node with everything inside; the maps of its books go to the recycle bin. */
    private void delete(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        Node n = owned(c, user, c.str("id"));
        if (n == null) return;
        synchronized (c.store) {
            List<Node> doomed = new ArrayList<>();
            doomed.add(n);
            for (int i = 0; i < doomed.size(); i++) {
                if (doomed.get(i).dir) doomed.addAll(children(c.store, user, doomed.get(i).id));
            }
            for (Node d : doomed) {
                c.store.archives.nodes.remove(d.id);
                Store.Entity e = d.dir ? null : c.store.entityOfMap(user, d.mindMapId);
                if (e != null) {
                    e.parentId = "";
                    e.deleted = true;
                }
            }
        }
        c.ok();
    }

    /** A book, or code 3. */
    private static Node book(Call c, Store.User user) throws Exception {
        Node n = owned(c, user, c.str("id"));
        if (n != null && n.dir) {
            c.fail(3, "not a book");
            return null;
        }
        return n;
    }

    /** Copies a book's map into the top of the user's maps (recent maps); the book stays. */
    private void copy(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        Node n = book(c, user);
        if (n == null) return;
        Store.Entity source = c.store.entityOfMap(user, n.mindMapId);
        Store.MindMap map = source == null ? null : c.store.maps.get(source.mindMapId);
        if (map == null) {
            c.fail(3, "no such map");
            return;
        }
        Store.Entity e = new Store.Entity(user.id, "", false, source.name);
        e.cover = source.cover;
        e.subtitle = source.subtitle;
        e.type = source.type;
        Store.MindMap m = new Store.MindMap();
        m.entityId = e.id;
        m.name = map.name;
        m.content = map.content;
        m.sheetId = map.sheetId;
        m.audio = map.audio;
        m.type = map.type;
        e.mindMapId = m.id;
        c.store.add(m);
        c.store.add(e);
        c.ok(MindmapApi.entityJson(c.store, user, e));
    }

    /** Takes a book out of the archive: its map goes back to the top of the user's maps. */
    private void takeOut(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        Node n = book(c, user);
        if (n == null) return;
        synchronized (c.store) {
            c.store.archives.nodes.remove(n.id);
            Store.Entity e = c.store.entityOfMap(user, n.mindMapId);
            if (e != null) e.parentId = "";
        }
        c.ok();
    }

    /** Moves a node into another bookcase (never into itself or below itself). */
    private void move(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        Node n = owned(c, user, c.str("id"));
        String parentId = c.str("parentId");
        if (n == null || !validParent(c, user, parentId)) return;
        synchronized (c.store) {
            for (Node p = c.store.archives.nodes.get(parentId); p != null; p = c.store.archives.nodes.get(p.parentId)) {
                if (p == n) {
                    c.fail(3, "cannot move into itself");
                    return;
                }
            }
            n.parentId = parentId;
            n.index = nextIndex(c.store, user, parentId);
        }
        c.ok();
    }

    /** Puts a node at position index (from 0) among its bookcase's entries, keeping the others' order. */
    private void modifyOrder(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        Node n = owned(c, user, c.str("id"));
        if (n == null) return;
        synchronized (c.store) {
            List<Node> siblings = children(c.store, user, n.parentId);
            siblings.remove(n);
            siblings.add(Math.max(0, Math.min(c.num("index"), siblings.size())), n);
            for (int i = 0; i < siblings.size(); i++) siblings.get(i).index = i + 1;
        }
        c.ok();
    }

    /**
     * Archives one of the user's maps (named by its map id or its entity id) as a book of the
     * bookcase parentId; false after answering code 3 when there is no such map.
     */
    private static boolean archive(Call c, Store.User user, String mapId, String parentId) throws Exception {
        Store.Entity e = c.store.entityOfMap(user, mapId);
        if (e == null) e = c.store.entity(user, mapId);
        if (e == null || e.deleted || e.dir) {
            c.fail(3, "no such map");
            return false;
        }
        synchronized (c.store) {
            Node n = null;
            for (Node b : c.store.archives.nodes.values()) {
                if (!b.dir && b.ownerId.equals(user.id) && b.mindMapId.equals(e.mindMapId)) n = b;
            }
            if (n == null) {
                n = new Node(user.id, parentId, false, e.name);
                n.mindMapId = e.mindMapId;
                c.store.archives.nodes.put(n.id, n);
            }
            n.parentId = parentId;
            n.index = nextIndex(c.store, user, parentId);
            e.parentId = ARCHIVED;
        }
        return true;
    }

    private void archiveMap(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null || !validParent(c, user, c.str("parentId"))) return;
        if (archive(c, user, c.str("mindMapId"), c.str("parentId"))) c.ok();
    }

    private void archiveMaps(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null || !validParent(c, user, c.str("parentId"))) return;
        JsonElement ids = c.json().get("mindMapIds");
        if (ids == null || !ids.isJsonArray()) {
            c.fail(3, "no maps");
            return;
        }
        for (JsonElement id : ids.getAsJsonArray()) {
            if (!archive(c, user, id.getAsString(), c.str("parentId"))) return;
        }
        c.ok();
    }

    /** Imports a map into the bookcase id. */
    private void toBranches(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null || !validParent(c, user, c.str("id"))) return;
        if (archive(c, user, c.str("mindMapId"), c.str("id"))) c.ok();
    }
}
