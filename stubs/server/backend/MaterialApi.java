/*
 * Part of the backend stand-in (not part of the app): material/* — the picture library: pages of
 * pictures by tag, search, pictures like another, what I used lately, my uploads (add, delete),
 * one picture, and using one (members-only pictures need a member). Every page also carries the
 * library's tags (most used first) and its most searched text. State: Store.materials.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

final class MaterialApi extends Api {

    /** Pictures per page. */
    static final int PAGE_SIZE = 20;

    /** Result codes: picture not found, members only. */
    static final int NO_MATERIAL = 55, NEED_MEMBER = 94;

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("material/query", this::query);
        routes.put("material/search", this::search);
        routes.put("material/similar", this::similar);
        routes.put("material/history", this::history);
        routes.put("material/my-materials", this::mine);
        routes.put("material/upload", this::upload);
        routes.put("material/delete", this::delete);
        routes.put("material/view", this::view);
        routes.put("material/use", this::use);
    }

    private static JsonArray strings(List<String> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    private static JsonObject material(Materials.Material m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("cover", m.cover);
        o.addProperty("title", m.title);
        o.addProperty("url", m.url);
        o.addProperty("useCount", m.useCount);
        o.addProperty("width", m.width);
        o.addProperty("height", m.height);
        o.addProperty("needMember", m.needMember);
        o.addProperty("createTime", m.createTime);
        o.add("tags", strings(m.tags));
        o.add("types", strings(m.types));
        return o;
    }

    /** The library's tags, those whose pictures were used most first. */
    private static List<String> hotTags(Materials materials) {
        Map<String, Integer> uses = new HashMap<>();
        for (Materials.Material m : materials.byId.values()) {
            if (m.ownerId.isEmpty()) {
                m.tags.forEach(t -> uses.merge(t, m.useCount, Integer::sum));
            }
        }
        List<String> tags = new ArrayList<>(uses.keySet());
        Collections.sort(tags);
        tags.sort((a, b) -> uses.get(b) - uses.get(a));
        return tags;
    }

    private static String hotSearch(Materials materials) {
        String best = "";
        int most = 0;
        for (Map.Entry<String, Integer> e : materials.searches.entrySet()) {
            if (e.getValue() > most) {
                best = e.getKey();
                most = e.getValue();
            }
        }
        return best;
    }

    /** Answers page "page" (from 1) of the pictures in list (the caller holds the store's lock). */
    private static void answer(Call c, List<Materials.Material> list) throws Exception {
        int page = Math.max(1, c.num("page"));
        int from = Math.min((page - 1) * PAGE_SIZE, list.size());
        JsonObject o = new JsonObject();
        o.addProperty("totalNum", list.size());
        o.addProperty("totalPage", (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        o.addProperty("hotSearch", hotSearch(c.store.materials));
        o.add("tags", strings(hotTags(c.store.materials)));
        JsonArray array = new JsonArray();
        list.subList(from, Math.min(from + PAGE_SIZE, list.size())).forEach(m -> array.add(material(m)));
        o.add("materials", array);
        c.ok(o);
    }

    /** A page of the pictures that pass the test, newest first; login needed when mine is set. */
    private void page(Call c, boolean mine, Predicate<Materials.Material> test) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        if (mine && c.user() == null) return;
        synchronized (c.store) {
            List<Materials.Material> list = new ArrayList<>();
            for (Materials.Material m : c.store.materials.byId.values()) {
                if (test.test(m)) list.add(0, m);
            }
            answer(c, list);
        }
    }

    /** Library pictures with the tag. */
    private void query(Call c) throws Exception {
        String tag = c.str("tag");
        page(c, false, m -> m.ownerId.isEmpty() && m.tags.contains(tag));
    }

    /** Library pictures whose title or tags hold the query; the query counts towards the hot search. */
    private void search(Call c) throws Exception {
        String query = c.str("query").trim();
        if (!query.isEmpty()) {
            synchronized (c.store) {
                c.store.materials.searches.merge(query, 1, Integer::sum);
            }
        }
        String q = query.toLowerCase(Locale.ROOT);
        page(c, false, m -> m.ownerId.isEmpty() && !q.isEmpty()
                && (m.title + "\n" + String.join("\n", m.tags)).toLowerCase(Locale.ROOT).contains(q));
    }

    /** Library pictures that share a tag with the picture named by id (not itself). */
    private void similar(Call c) throws Exception {
        Materials.Material like;
        synchronized (c.store) {
            like = c.store.materials.get(c.str("id"));
        }
        List<String> tags = like == null ? new ArrayList<>() : like.tags;
        page(c, false, m -> m.ownerId.isEmpty() && m != like && m.tags.stream().anyMatch(tags::contains));
    }

    /** The pictures I used, last used first. */
    private void history(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store) {
            List<Materials.Material> list = new ArrayList<>();
            for (String id : c.store.materials.history.getOrDefault(user.id, new ArrayList<>())) {
                Materials.Material m = c.store.materials.get(id);
                if (m != null) list.add(m);
            }
            answer(c, list);
        }
    }

    /** My uploads that may be used as the image kind named by type (all kinds when it is empty). */
    private void mine(Call c) throws Exception {
        Store.User user = CrispsApi.viewer(c);
        String type = c.str("type");
        page(c, true, m -> user != null && m.ownerId.equals(user.id) && (type.isEmpty() || m.types.contains(type)));
    }

    /** Adds a picture already uploaded to this server (its imageUrl) to my materials. */
    private void upload(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        String url = c.str("imageUrl");
        byte[] data = c.store.file(url);
        if (data == null) {
            c.fail(NO_MATERIAL, "no such image");
            return;
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            Materials.Material m = new Materials.Material(user.id, "", url);
            m.width = image == null ? 0 : image.getWidth();
            m.height = image == null ? 0 : image.getHeight();
            c.store.materials.byId.put(m.id, m);
            o.addProperty("materialId", m.id);
            o.addProperty("imageUrl", m.url);
            o.addProperty("cover", m.cover);
        }
        c.ok(o);
    }

    private void delete(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store) {
            Materials.Material m = c.store.materials.get(c.str("id"));
            if (m == null || !m.ownerId.equals(user.id)) {
                c.fail(NO_MATERIAL, "no such material");
                return;
            }
            c.store.materials.byId.remove(m.id);
        }
        c.ok();
    }

    /** A library picture, or one of mine. */
    private static Materials.Material visible(Call c, Store.User user) throws Exception {
        Materials.Material m = c.store.materials.get(c.str("id"));
        if (m == null || !(m.ownerId.isEmpty() || (user != null && m.ownerId.equals(user.id)))) {
            c.fail(NO_MATERIAL, "no such material");
            return null;
        }
        return m;
    }

    private void view(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = CrispsApi.viewer(c);
        JsonObject o;
        synchronized (c.store) {
            Materials.Material m = visible(c, user);
            if (m == null) return;
            o = material(m);
        }
        c.ok(o);
    }

    /** Uses a picture (in a map or group map): counts the use and puts it first in my history. */
    private void use(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            Materials.Material m = visible(c, user);
            if (m == null) return;
            if (m.needMember && !CrispsApi.isMember(user)) {
                c.fail(NEED_MEMBER, "");
                return;
            }
            m.useCount++;
            List<String> used = c.store.materials.history.computeIfAbsent(user.id, k -> new ArrayList<>());
            used.remove(m.id);
            used.add(0, m.id);
            o.addProperty("imageUrl", m.url);
            o.addProperty("width", m.width);
            o.addProperty("height", m.height);
        }
        c.ok(o);
    }
}
