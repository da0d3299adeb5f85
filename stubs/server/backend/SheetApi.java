/*
 * Part of the backend stand-in (not part of the app): sheet/* — the sheet pages of a user's map:
 * list, create, rename, copy, delete, reorder, save, export as a map of its own, and take in
 * another map as a page. A map's first page is the map itself (its id is the map's id).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SheetApi extends Api {

    /** Pages per answer of sheet/list. */
    static final int PAGE_SIZE = 20;

    /** One sheet page. */
    static final class Page {
        final String id;
        final String rootId;
        String name;
        String cover = "";
        String content = "";

        Page(String id, String rootId, String name) {
            this.id = id;
            this.rootId = rootId;
            this.name = name;
        }
    }

    /** The pages of every map, in their order, by the map's id. */
    static final class Sheets {
        final Map<String, List<Page>> byRoot = new HashMap<>();
    }

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("sheet/list", c -> list(c, SheetApi::open));
        routes.put("sheet/search", c -> list(c, SheetApi::open));
        // An archived map's pages (pages() finds the maps in the user's archive too).
        routes.put("sheet/list-archive", c -> list(c, SheetApi::open));
        routes.put("sheet/new", c -> create(c, SheetApi::open));
        routes.put("sheet/rename", c -> rename(c, SheetApi::open));
        routes.put("sheet/copy", this::copy);
        routes.put("sheet/delete", c -> delete(c, SheetApi::open));
        routes.put("sheet/insert", c -> move(c, SheetApi::open));
        routes.put("sheet/save", this::save);
        routes.put("mindmap/save", this::save);
        routes.put("sheet/export", this::export);
        routes.put("sheet/migrate", this::migrate);
    }

    /**
     * The pages of the user's map rootId (starting with the map's own page), or null after
     * answering code 3 when the user has no such map.
     */
    private static List<Page> pages(Call c, Store.User user, String rootId) throws Exception {
        Store.Entity e = c.store.mapEntity(user, rootId);
        if (e == null || e.deleted) {
            c.fail(3, "no such map");
            return null;
        }
        synchronized (c.store) {
            List<Page> pages = c.store.sheets.byRoot.get(rootId);
            if (pages == null) {
                Page main = new Page(rootId, rootId, e.name);
                main.cover = e.cover;
                Store.MindMap m = c.store.maps.get(rootId);
                main.content = m == null || m.content == null ? "" : m.content;
                pages = new ArrayList<>();
                pages.add(main);
                c.store.sheets.byRoot.put(rootId, pages);
            }
            return pages;
        }
    }

    /** Gives the map copyId copies of the pages of the map rootId, its own page first. */
    static void copyPages(Store store, String rootId, String copyId) {
        synchronized (store) {
            List<Page> pages = store.sheets.byRoot.get(rootId);
            if (pages == null) return;
            List<Page> copies = new ArrayList<>();
            for (Page p : pages) {
                Page q = new Page(p == pages.get(0) ? copyId : Store.newId(), copyId, p.name);
                q.cover = p.cover;
                q.content = p.content;
                copies.add(q);
            }
            store.sheets.byRoot.put(copyId, copies);
        }
    }

    /** The page of that id, or null after answering code 3. */
    static Page page(Call c, List<Page> pages, String id) throws Exception {
        for (Page p : pages) {
            if (p.id.equals(id)) return p;
        }
        c.fail(3, "no such sheet");
        return null;
    }

    static JsonObject json(List<Page> pages, Page p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("rootId", p.rootId);
        o.addProperty("name", p.name);
        o.addProperty("cover", p.cover);
        o.addProperty("index", pages.indexOf(p));
        return o;
    }

    /**
     * Finds the pages of the map that the call names under key, or answers and gives null; change:
     * the call changes them. The page routes below serve a user's maps and a group's maps through it.
     */
    interface Opener {
        List<Page> open(Call c, String key, boolean change) throws Exception;
    }

    /** The user signed in and the pages of the map named by key, or null after answering. */
    private static List<Page> open(Call c, String key, boolean change) throws Exception {
        if (!c.signed(Call.API_SECRET)) return null;
        Store.User user = c.user();
        return user == null ? null : pages(c, user, c.str(key));
    }

    /** From the start when lastIndex is 0, else the pages after the index lastIndex. */
    static void list(Call c, Opener opener) throws Exception {
        List<Page> pages = opener.open(c, "rootId", false);
        if (pages == null) return;
        int from = c.num("lastIndex") <= 0 ? 0 : c.num("lastIndex") + 1;
        JsonArray array = new JsonArray();
        synchronized (c.store) {
            for (int i = from; i < pages.size() && i < from + PAGE_SIZE; i++) {
                array.add(json(pages, pages.get(i)));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("pageSize", PAGE_SIZE);
        o.addProperty("totalNum", pages.size());
        o.add("sheets", array);
        c.ok(o);
    }

    /** A new page before the page at beforeIndex, or at the end when that is -1 or out of range. */
    static void create(Call c, Opener opener) throws Exception {
        List<Page> pages = opener.open(c, "rootId", true);
        if (pages == null) return;
        Page p = new Page(Store.newId(), c.str("rootId"), c.str("name"));
        synchronized (c.store) {
            int at = c.num("beforeIndex");
            pages.add(at < 0 || at > pages.size() ? pages.size() : at, p);
            c.ok(json(pages, p));
        }
    }

    static void rename(Call c, Opener opener) throws Exception {
        List<Page> pages = opener.open(c, "rootId", true);
        Page p = pages == null ? null : page(c, pages, c.str("sheetId"));
        if (p == null) return;
        p.name = c.str("name");
        c.ok();
    }

    /** A copy of the page, right after it. */
    private void copy(Call c) throws Exception {
        List<Page> pages = open(c, "rootId", true);
        Page p = pages == null ? null : page(c, pages, c.str("sheetId"));
        if (p == null) return;
        Page copy = new Page(Store.newId(), p.rootId, p.name);
        copy.cover = p.cover;
        copy.content = p.content;
        synchronized (c.store) {
            pages.add(pages.indexOf(p) + 1, copy);
            c.ok(json(pages, copy));
        }
    }

    /** Any page but the map's own one. */
    static void delete(Call c, Opener opener) throws Exception {
        List<Page> pages = opener.open(c, "rootId", true);
        Page p = pages == null ? null : page(c, pages, c.str("sheetId"));
        if (p == null) return;
        if (p.id.equals(p.rootId)) {
            c.fail(3, "the map's own page");
            return;
        }
        synchronized (c.store) {
            pages.remove(p);
        }
        c.ok();
    }

    /**
     * Moves the page to the place beforeIndex of the order it is taken out of; answers its new
     * index, and as rootId the id of the page now first.
     */
    static void move(Call c, Opener opener) throws Exception {
        List<Page> pages = opener.open(c, "rootId", true);
        Page p = pages == null ? null : page(c, pages, c.str("sheetId"));
        if (p == null) return;
        synchronized (c.store) {
            int from = pages.indexOf(p);
            int to = c.num("beforeIndex");
            pages.remove(from);
            pages.add(Math.max(0, Math.min(from < to ? to - 1 : to, pages.size())), p);
            JsonObject o = json(pages, p);
            o.addProperty("rootId", pages.get(0).id);
            c.ok(o);
        }
    }

    private void save(Call c) throws Exception {
        List<Page> pages = open(c, "mindMapId", true);
        Page p = pages == null ? null : page(c, pages, c.str("sheetId"));
        if (p == null) return;
        if (MindmapApi.pastQuota(c, c.store.userByToken(c.header("Authorization")), p.content, c.str("content"))) return;
        synchronized (c.store) {
            p.cover = c.str("cover");
            p.content = c.str("content");
            // The first page is the map's own: get-mindmap answers its content.
            Store.MindMap m = c.store.maps.get(p.id);
            if (p == pages.get(0) && m != null) m.content = p.content;
        }
        c.ok();
    }

    /** A new map of the user's, in the top folder, with the page's name and content. */
    private void export(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        Page p = null;
        synchronized (c.store) {
            for (List<Page> pages : c.store.sheets.byRoot.values()) {
                for (Page q : pages) {
                    if (q.id.equals(c.str("sheetId")) && c.store.entityOfMap(user, q.rootId) != null) p = q;
                }
            }
        }
        if (p == null) {
            c.fail(3, "no such sheet");
            return;
        }
        Store.Entity e = new Store.Entity(user.id, "", false, p.name);
        e.cover = p.cover;
        Store.MindMap m = new Store.MindMap();
        m.entityId = e.id;
        m.name = p.name;
        m.content = p.content;
        e.mindMapId = m.id;
        c.store.add(m);
        c.store.add(e);
        JsonObject o = new JsonObject();
        o.addProperty("entityId", e.id);
        o.addProperty("mindMapId", m.id);
        c.ok(o);
    }

    /** Takes the user's map sheetId in as the last page of the map mindMapId. */
    private void migrate(Call c) throws Exception {
        List<Page> pages = open(c, "mindMapId", true);
        if (pages == null) return;
        Store.Entity source = c.store.entityOfMap(c.store.userByToken(c.header("Authorization")), c.str("sheetId"));
        Store.MindMap m = source == null ? null : c.store.maps.get(source.mindMapId);
        if (m == null) {
            c.fail(3, "no such map");
            return;
        }
        Page p = new Page(Store.newId(), c.str("mindMapId"), source.name);
        p.cover = source.cover;
        p.content = m.content == null ? "" : m.content;
        synchronized (c.store) {
            pages.add(p);
            JsonObject o = json(pages, p);
            o.addProperty("mindMapId", p.rootId);
            o.addProperty("sheetId", p.id);
            o.remove("id");
            o.remove("rootId");
            c.ok(o);
        }
    }
}
