/*
 * Part of the backend stand-in (not part of the app): style/* — the editor's quick styles: the
 * gallery's style types and styles, and each user's "mine" type (the styles they saved and the
 * gallery styles they collected); list a type a page at a time, save, collect, delete, fetch one.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class StyleApi extends Api {

    /** Styles per page of style/query. */
    static final int PAGE_SIZE = 20;

    /** The type listing the user's own and collected styles. */
    static final String MINE = "mine";

    public static final class Style {
        public final String id = Store.newId();
        /** "" for a gallery style. */
        public final String ownerId;
        public final String typeId;
        public final String cover, content;
        public boolean needMember;

        Style(String ownerId, String typeId, String cover, String content) {
            this.ownerId = ownerId;
            this.typeId = typeId;
            this.cover = cover;
            this.content = content;
        }
    }

    /** The gallery's types (id to name), every style, and each user's collected style ids. */
    public static final class Styles {
        final Map<String, String> types = new LinkedHashMap<>();
        final Map<String, Style> byId = new LinkedHashMap<>();
        final Map<String, Set<String>> collected = new HashMap<>();

        /** A gallery type; returns its id. */
        public synchronized String addType(String name) {
            String id = Store.newId();
            types.put(id, name);
            return id;
        }

        /** A style of the gallery's type, or (typeId MINE) of the owner's. */
        public synchronized Style add(String ownerId, String typeId, String cover, String content) {
            Style style = new Style(ownerId, typeId, cover, content);
            byId.put(style.id, style);
            return style;
        }

        synchronized Set<String> collectedBy(String userId) {
            return collected.computeIfAbsent(userId, k -> new LinkedHashSet<>());
        }
    }

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("style/query", this::query);
        routes.put("style/save", this::save);
        routes.put("style/collect", this::collect);
        routes.put("style/delete", this::delete);
        routes.put("style/fetch", this::fetch);
    }

    private static JsonObject json(Styles styles, Style s, String userId, int index) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("cover", s.cover);
        o.addProperty("content", s.content);
        o.addProperty("index", index);
        o.addProperty("isMine", s.ownerId.equals(userId));
        o.addProperty("isCollected", userId != null && styles.collectedBy(userId).contains(s.id));
        o.addProperty("needMember", s.needMember);
        return o;
    }

    /**
     * One page of a type's styles; with no type, the types too ("mine" first for a signed-in
     * user, then the gallery's) and the first type's first page.
     */
    private void query(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.store.userByToken(c.header("Authorization"));
        String userId = user == null ? null : user.id;
        Styles styles = c.store.styles;
        JsonObject o = new JsonObject();
        String typeId = c.str("typeId");
        synchronized (styles) {
            if (typeId.isEmpty()) {
                JsonArray types = new JsonArray();
                if (user != null) types.add(type(MINE, "Mine", true));
                for (Map.Entry<String, String> t : styles.types.entrySet()) types.add(type(t.getKey(), t.getValue(), false));
                o.add("styleTypes", types);
                typeId = types.size() == 0 ? "" : types.get(0).getAsJsonObject().get("id").getAsString();
            } else {
                o.add("styleTypes", new JsonArray());
            }
            List<Style> list = new ArrayList<>();
            for (Style s : styles.byId.values()) {
                boolean mine = MINE.equals(typeId) && userId != null
                        && (s.ownerId.equals(userId) || styles.collectedBy(userId).contains(s.id));
                if (mine || (!MINE.equals(typeId) && s.ownerId.isEmpty() && s.typeId.equals(typeId))) list.add(s);
            }
            int page = Math.max(1, c.num("page"));
            JsonArray array = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < list.size() && i < page * PAGE_SIZE; i++) {
                array.add(json(styles, list.get(i), userId, i));
            }
            o.add("styles", array);
        }
        c.ok(o);
    }

    private static JsonObject type(String id, String name, boolean mine) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("isMine", mine);
        o.addProperty("_select", false);
        return o;
    }

    /** A style of the user's (its cover uploaded first) in "mine"; answers it. */
    private void save(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        if (c.str("content").isEmpty()) {
            c.fail(3, "style content required");
            return;
        }
        Styles styles = c.store.styles;
        Style s = styles.add(user.id, MINE, c.str("cover"), c.str("content"));
        JsonObject o;
        synchronized (styles) {
            o = json(styles, s, user.id, 0);
        }
        c.ok(o);
    }

    /** The gallery's or the user's style of that id, or null after answering code 24. */
    private static Style style(Call c, String userId) throws Exception {
        Style s;
        synchronized (c.store.styles) {
            s = c.store.styles.byId.get(c.str("id"));
        }
        if (s == null || !(s.ownerId.isEmpty() || s.ownerId.equals(userId))) {
            c.fail(24, "no such style");
            return null;
        }
        return s;
    }

    /** Collects a gallery style into "mine", or takes a collected one out again. */
    private void collect(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        Style s = style(c, user.id);
        if (s == null) return;
        if (!s.ownerId.isEmpty()) {
            c.fail(23, "own styles are not collected");
            return;
        }
        synchronized (c.store.styles) {
            Set<String> ids = c.store.styles.collectedBy(user.id);
            if (!ids.remove(s.id)) ids.add(s.id);
        }
        c.ok();
    }

    /** Deletes one of the user's own styles. */
    private void delete(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        Style s = style(c, user.id);
        if (s == null) return;
        if (!s.ownerId.equals(user.id)) {
            c.fail(23, "not your style");
            return;
        }
        synchronized (c.store.styles) {
            c.store.styles.byId.remove(s.id);
        }
        c.ok();
    }

    /** One style with its content, to apply. */
    private void fetch(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.store.userByToken(c.header("Authorization"));
        String userId = user == null ? null : user.id;
        Style s = style(c, userId);
        if (s == null) return;
        JsonObject o;
        synchronized (c.store.styles) {
            o = json(c.store.styles, s, userId, 0);
        }
        c.ok(o);
    }
}
