/*
 * Part of the backend stand-in (not part of the app): archive/* — the user's archive (book cases):
 * bookracks and bookcases (folders) holding books (archived maps). A map moved into the archive
 * leaves the user's map list until it is taken out again.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ArchiveApi extends Api {

    /** Entries per answer of archive/query. */
    static final int PAGE_SIZE = 20;

    /** One folder or book of the archive. */
    static final class Node {
        final String id = Store.newId();
        final String ownerId;
        String parentId;
        final boolean dir;
        String name;
        int color;
        /** The archived map's entry (books only), put back into the map list on archive/remove. */
        Store.Entity entity;
        final long createTime = System.currentTimeMillis() / 1000;

        Node(String ownerId, String parentId, boolean dir, String name) {
            this.ownerId = ownerId;
            this.parentId = parentId;
            this.dir = dir;
            this.name = name;
        }
    }

    /** Every archive entry, each parent's children in their order. */
    static final class Archives {
        final List<Node> nodes = new ArrayList<>();
    }

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("archive/query", this::query);
        routes.put("archive/search", this::search);
        routes.put("archive/new", this::create);
        routes.put("archive/new-dir", this::create);
        routes.put("archive/rename", this::rename);
        routes.put("archive/delete", this::delete);
        routes.put("archive/copy-to-recent", this::copyToRecent);
        routes.put("archive/copy", this::copyToRecent);
        routes.put("archive/remove", this::remove);
        routes.put("archive/off", this::remove);
        routes.put("archive/move", this::move);
        routes.put("archive/move-mindmap", this::moveMap);
        routes.put("archive/move-mindmaps", this::moveMaps);
        routes.put("archive/to-branches", this::toBranches);
        routes.put("archive/modify-order", this::modifyOrder);
    }

    /** The user's children of parentId, in order. Call with the store locked. */
    private static List<Node> children(Store store, String userId, String parentId) {
        List<Node> list = new ArrayList<>();
        for (Node n : store.archives.nodes) {
            if (n.ownerId.equals(userId) && n.parentId.equals(parentId)) list.add(n);
        }
        return list;
    }

    /** The user's entry of that id (a folder when dir), or null after answering code 3. */
    private static Node node(Call c, Store.User user, String id, boolean dir) throws Exception {
        synchronized (c.store) {
            for (Node n : c.store.archives.nodes) {
                if (n.id.equals(id) && n.ownerId.equals(user.id) && (n.dir || !dir)) return n;
            }
        }
        c.fail(3, "no such archive");
        return null;
    }

    /** The signed-in user, or null after answering. */
    private static Store.User user(Call c) throws Exception {
        return c.signed(Call.API_SECRET) ? c.user() : null;
    }

    /** A parent is the top level ("") or one of the user's folders; else answers code 3. */
    private static boolean validParent(Call c, Store.User user, String parentId) throws Exception {
        return parentId.isEmpty() || node(c, user, parentId, true) != null;
    }

    /** The entry as the app's ArchiveBean; index is its 1-based place among its siblings. */
    private static JsonObject json(Store store, Node n, int depth) {
        List<Node> siblings = children(store, n.ownerId, n.parentId);
        List<Node> kids = children(store, n.ownerId, n.id);
        JsonObject o = new JsonObject();
        o.addProperty("id", n.id);
        o.addProperty("parentId", n.parentId);
        o.addProperty("index", siblings.indexOf(n) + 1);
        o.addProperty("cover", n.entity == null ? "" : n.entity.cover);
        o.addProperty("name", n.name);
        o.addProperty("color", n.color);
        o.addProperty("isDir", n.dir);
        o.addProperty("mindMapId", n.entity == null ? "" : n.entity.mindMapId);
        o.addProperty("cerateTime", n.createTime);
        JsonArray children = new JsonArray();
        if (depth > 0) {
            for (Node k : kids) children.add(json(store, k, depth - 1));
        }
        o.add("children", children);
        o.addProperty("_isEmtyArchiveBean", false);
        o.addProperty("sheetNum", n.dir ? 0 : 1);
        o.addProperty("childrenNum", kids.size());
        return o;
    }

    private static void answer(Call c, List<Node> list, int total) throws Exception {
        JsonArray array = new JsonArray();
        synchronized (c.store) {
            for (Node n : list) array.add(json(c.store, n, 1));
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalNum", total);
        o.addProperty("pageSize", PAGE_SIZE);
        o.add("archives", array);
        c.ok(o);
    }

    /** The children of parentId after the entry at lastIndex (all from the start for 0). */
    private void query(Call c) throws Exception {
        Store.User user = user(c);
        if (user == null || !validParent(c, user, c.str("parentId"))) return;
        List<Node> page = new ArrayList<>();
        int total;
        synchronized (c.store) {
            List<Node> all = children(c.store, user.id, c.str("parentId"));
            if (c.bool("onlyDir")) all.removeIf(n -> !n.dir);
            total = all.size();
            for (int i = Math.max(c.num("lastIndex"), 0); i < all.size() && page.size() < PAGE_SIZE; i++) {
                page.add(all.get(i));
            }
        }
        answer(c, page, total);
    }

    /** Every entry of the user whose name holds the query. */
    private void search(Call c) throws Exception {
        Store.User user = user(c);
        if (user == null) return;
        List<Node> found = new ArrayList<>();
        synchronized (c.store) {
            for (Node n : c.store.archives.nodes) {
                if (n.ownerId.equals(user.id) && n.name.contains(c.str("query"))) found.add(n);
            }
        }
        answer(c, found, found.size());
    }

    private void create(Call c) throws Exception {
        Store.User user = user(c);
        if (user == null || !validParent(c, user, c.str("parentId"))) return;
        if (c.str("name").isEmpty()) {
            c.fail(3, "empty name");
            return;
        }
        Node n = new Node(user.id, c.str("parentId"), true, c.str("name"));
        n.color = c.num("color");
        JsonObject o;
        synchronized (c.store) {
            c.store.archives.nodes.add(n);
            o = json(c.store, n, 1);
        }
        c.ok(o);
    }

    private void rename(Call c) throws Exception {
        Store.User user = user(c);
        Node n = user == null ? null : node(c, user, c.str("id"), false);
        if (n == null) return;
        n.name = c.str("name");
        n.color = c.num("color");
        if (n.entity != null) n.entity.name = n.name;
        c.ok();
    }

    /** Removes the entry with everything inside it; archived maps go with their books. */
    private void delete(Call c) throws Exception {
        Store.User user = user(c);
        Node n = user == null ? null : node(c, user, c.str("id"), false);
        if (n == null) return;
        synchronized (c.store) {
            List<Node> gone = new ArrayList<>();
            gone.add(n);
            for (int i = 0; i < gone.size(); i++) gone.addAll(children(c.store, user.id, gone.get(i).id));
            for (Node g : gone) {
                c.store.archives.nodes.remove(g);
                if (g.entity != null) c.store.maps.remove(g.entity.mindMapId);
            }
        }
        c.ok();
    }

    /** A copy of the book's map, put at the top of the user's map list. */
    private void copyToRecent(Call c) throws Exception {
        Store.User user = user(c);
        Node n = user == null ? null : node(c, user, c.str("id"), false);
        if (n == null) return;
        if (n.entity == null) {
            c.fail(3, "not a book");
            return;
        }
        Store.Entity e = new Store.Entity(user.id, "", false, n.name);
        e.cover = n.entity.cover;
        e.subtitle = n.entity.subtitle;
        e.type = n.entity.type;
        Store.MindMap source = c.store.maps.get(n.entity.mindMapId);
        Store.MindMap m = new Store.MindMap();
        m.entityId = e.id;
        m.name = e.name;
        m.content = source == null ? "" : source.content;
        m.type = e.type;
        e.mindMapId = m.id;
        c.store.add(m);
        c.store.add(e);
        c.ok(MindmapApi.entityJson(c.store, user, e));
    }

    /** Takes a book out of the archive: its map is back at the top of the user's map list. */
    private void remove(Call c) throws Exception {
        Store.User user = user(c);
        Node n = user == null ? null : node(c, user, c.str("id"), false);
        if (n == null) return;
        if (n.entity == null) {
            c.fail(3, "not a book");
            return;
        }
        synchronized (c.store) {
            c.store.archives.nodes.remove(n);
            n.entity.parentId = "";
            c.store.add(n.entity);
        }
        c.ok();
    }

    /** Moves the entry to the end of another folder; never into itself or below itself. */
    private void move(Call c) throws Exception {
        Store.User user = user(c);
        Node n = user == null ? null : node(c, user, c.str("id"), false);
        Node to = n == null ? null : node(c, user, c.str("parentId"), true);
        if (to == null) return;
        synchronized (c.store) {
            for (Node p = to; p != null; p = parentOf(c.store, p)) {
                if (p == n) {
                    c.fail(3, "cannot move into itself");
                    return;
                }
            }
            c.store.archives.nodes.remove(n);
            n.parentId = to.id;
            c.store.archives.nodes.add(n);
        }
        c.ok();
    }

    private static Node parentOf(Store store, Node n) {
        for (Node p : store.archives.nodes) {
            if (p.id.equals(n.parentId)) return p;
        }
        return null;
    }

    /** Archives the user's maps: each becomes a book at the end of the folder. */
    private void archive(Call c, List<String> mindMapIds, String folderId) throws Exception {
        Store.User user = user(c);
        Node to = user == null ? null : node(c, user, folderId, true);
        if (to == null) return;
        List<Store.Entity> maps = new ArrayList<>();
        for (String id : mindMapIds) {
            // The list screen sends its cells' server ids (entity ids), the map menu the map's id.
            Store.Entity e = c.store.entityOfMap(user, id);
            if (e == null) e = c.store.entity(user, id);

            if (e == null || e.deleted || e.dir) {
                c.fail(3, "no such map");
                return;
            }
            maps.add(e);
        }
        synchronized (c.store) {
            for (Store.Entity e : maps) {
                Node book = new Node(user.id, to.id, false, e.name);
                book.color = e.colorCode;
                book.entity = e;
                c.store.entities.remove(e.id);
                c.store.archives.nodes.add(book);
            }
        }
        c.ok();
    }

    private void moveMap(Call c) throws Exception {
        List<String> ids = new ArrayList<>();
        ids.add(c.str("mindMapId"));
        archive(c, ids, c.str("parentId"));
    }

    /** Imports one of the user's maps into the folder id (the bookcase's import screen). */
    private void toBranches(Call c) throws Exception {
        List<String> ids = new ArrayList<>();
        ids.add(c.str("mindMapId"));
        archive(c, ids, c.str("id"));
    }

    private void moveMaps(Call c) throws Exception {
        List<String> ids = new ArrayList<>();
        if (c.json().has("mindMapIds")) {
            c.json().getAsJsonArray("mindMapIds").forEach(e -> ids.add(e.getAsString()));
        }
        archive(c, ids, c.str("parentId"));
    }

    /** Puts the entry at place index (0-based) among its siblings. */
    private void modifyOrder(Call c) throws Exception {
        Store.User user = user(c);
        Node n = user == null ? null : node(c, user, c.str("id"), false);
        if (n == null) return;
        synchronized (c.store) {
            List<Node> nodes = c.store.archives.nodes;
            List<Node> siblings = children(c.store, user.id, n.parentId);
            siblings.remove(n);
            int index = Math.max(0, Math.min(c.num("index"), siblings.size()));
            nodes.remove(n);
            // Inserted before the sibling now at that place, or after the last one.
            int at = index < siblings.size() ? nodes.indexOf(siblings.get(index)) : nodes.size();
            nodes.add(at, n);
        }
        c.ok();
    }
}
