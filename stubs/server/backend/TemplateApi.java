/*
 * Part of the backend stand-in (not part of the app): template/* — the template gallery: its
 * home (categories), browsing a category's tag page by page, search, one template's content,
 * collecting, using a template (a copy into my maps) and publishing a map of mine as a template.
 * State: Store.templates (and Store.community for collections). template/use-template is
 * registered by CrispsApi, which hands template ids to use() here.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class TemplateApi extends Api {

    /** Templates per page of template/query. */
    static final int PAGE_SIZE = 12;

    /** Result codes: template not found, category not found, members only. */
    static final int NO_TEMPLATE = 79, NO_CATEGORY = 84, NEED_MEMBER = 94;

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("template/home", this::home);
        routes.put("template/list-categories", this::categories);
        routes.put("template/query", this::query);
        routes.put("template/search", this::search);
        routes.put("template/get", this::get);
        routes.put("template/collect", this::collect);
        routes.put("template/uncollect", this::uncollect);
        routes.put("template/upload", this::upload);
    }

    private static JsonArray categories(Templates templates) {
        JsonArray array = new JsonArray();
        for (Templates.Category category : templates.categories) {
            JsonObject o = new JsonObject();
            o.addProperty("id", category.id);
            o.addProperty("name", category.name);
            o.addProperty("icon", category.icon);
            o.addProperty("maxSelection", category.maxSelection);
            JsonArray tags = new JsonArray();
            for (String tag : category.tags) {
                JsonObject t = new JsonObject();
                t.addProperty("name", tag);
                tags.add(t);
            }
            o.add("tags", tags);
            array.add(o);
        }
        return array;
    }

    /** One template as the gallery lists it (TemplateValueData). */
    private static JsonObject card(Templates.Template template) {
        JsonObject o = new JsonObject();
        o.addProperty("id", template.id);
        o.addProperty("title", template.title);
        o.addProperty("subtitle", template.subtitle);
        o.addProperty("needMember", template.needMember);
        o.addProperty("cover", template.cover);
        List<String> tags = template.tagNames();
        o.addProperty("tags", String.join(",", tags));
        JsonArray publicTags = new JsonArray();
        tags.forEach(publicTags::add);
        o.add("publicTags", publicTags);
        o.addProperty("useCount", template.useCount);
        o.addProperty("viewCount", template.viewCount);
        o.addProperty("isAudio", !template.audio.isEmpty());
        return o;
    }

    private static JsonArray cards(List<Templates.Template> list) {
        JsonArray array = new JsonArray();
        list.forEach(t -> array.add(card(t)));
        return array;
    }

    /** The gallery home: no banners are held, the categories, and the most used templates. */
    private void home(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            Templates templates = c.store.templates;
            o.add("headCards", new JsonArray());
            o.add("categories", categories(templates));
            List<Templates.Template> top = new ArrayList<>(templates.byId.values());
            top.sort(Comparator.comparingInt((Templates.Template t) -> t.useCount).reversed());
            o.add("templates", cards(top.subList(0, Math.min(PAGE_SIZE, top.size()))));
        }
        c.ok(o);
    }

    private void categories(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            o.add("categories", categories(c.store.templates));
        }
        c.ok(o);
    }

    /**
     * One page (from 1) of the templates filed in the category the body names, under its one tag
     * (an empty tag name: all of the category's templates), newest first.
     */
    private void query(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        JsonArray asked = c.json().has("categories") ? c.json().getAsJsonArray("categories") : new JsonArray();
        int page = Math.max(1, c.num("page"));
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            Templates templates = c.store.templates;
            JsonObject first = asked.size() == 0 ? new JsonObject() : asked.get(0).getAsJsonObject();
            Templates.Category category = templates.category(first.has("id") ? first.get("id").getAsString() : "");
            if (category == null) {
                c.fail(NO_CATEGORY, "no such category");
                return;
            }
            String tag = "";
            if (first.has("tags") && first.getAsJsonArray("tags").size() > 0) {
                tag = first.getAsJsonArray("tags").get(0).getAsJsonObject().get("name").getAsString();
            }
            List<Templates.Template> list = new ArrayList<>();
            for (Templates.Template template : templates.byId.values()) {
                List<String> tags = template.placement.get(category.id);
                if (tags != null && (tag.isEmpty() || tags.contains(tag))) {
                    list.add(0, template);
                }
            }
            int totalPage = Math.max(1, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            int from = Math.min((page - 1) * PAGE_SIZE, list.size());
            o.addProperty("currentPage", page);
            o.addProperty("totalPage", totalPage);
            o.add("templates", cards(list.subList(from, Math.min(from + PAGE_SIZE, list.size()))));
        }
        c.ok(o);
    }

    /** Templates whose title, subtitle or tags hold the query (case ignored); an empty query finds none. */
    private void search(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        String query = c.str("query").trim().toLowerCase(Locale.ROOT);
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            List<Templates.Template> found = new ArrayList<>();
            for (Templates.Template template : c.store.templates.byId.values()) {
                String text = (template.title + "\n" + template.subtitle + "\n" + String.join("\n", template.tagNames())).toLowerCase(Locale.ROOT);
                if (!query.isEmpty() && text.contains(query)) {
                    found.add(template);
                }
            }
            o.add("templates", cards(found));
        }
        c.ok(o);
    }

    /** A template's content and details; counts a view and says whether the viewer collected it. */
    private void get(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User viewer = CrispsApi.viewer(c);
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            Templates.Template template = c.store.templates.get(c.str("templateId"));
            if (template == null) {
                c.fail(NO_TEMPLATE, "no such template");
                return;
            }
            template.viewCount++;
            Store.User owner = c.store.userById(template.ownerId);
            o.addProperty("id", template.id);
            o.addProperty("userId", template.ownerId);
            o.addProperty("username", owner == null ? "" : owner.username);
            o.addProperty("userAvatar", owner == null ? "" : owner.avatar);
            o.addProperty("title", template.title);
            o.addProperty("subtitle", template.subtitle);
            o.addProperty("needMember", template.needMember);
            o.addProperty("cover", template.cover);
            o.addProperty("tags", String.join(",", template.tagNames()));
            o.addProperty("content", template.content);
            o.addProperty("createTime", template.createTime);
            o.addProperty("mindMapType", template.mindMapType);
            o.addProperty("collected", viewer != null
                    && !c.store.community.collected(viewer.id, Community.TEMPLATE, template.id).isEmpty());
            o.addProperty("audio", template.audio);
            o.addProperty("audioSeconds", template.audioSeconds);
        }
        c.ok(o);
    }

    /**
     * Copies the template's map into my maps (at the root); a members-only template needs a
     * member. Called by CrispsApi's template/use-template when the id names a template.
     */
    static void use(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            Templates.Template template = c.store.templates.get(c.str("templateId"));
            if (template == null) {
                c.fail(NO_TEMPLATE, "no such template");
                return;
            }
            if (template.needMember && !CrispsApi.isMember(user)) {
                c.fail(NEED_MEMBER, "");
                return;
            }
            template.useCount++;
            Store.Entity e = new Store.Entity(user.id, "", false, template.title);
            e.type = template.mindMapType;
            e.cover = template.cover;
            e.subtitle = template.subtitle;
            Store.MindMap m = new Store.MindMap();
            m.entityId = e.id;
            m.name = template.title;
            m.content = template.content;
            m.type = template.mindMapType;
            m.audio = template.audio;
            e.mindMapId = m.id;
            c.store.add(e);
            c.store.add(m);
            o.addProperty("mindMapId", m.id);
            o.addProperty("entityId", e.id);
            o.addProperty("type", m.type);
            o.addProperty("modifyTime", m.modifyTime / 1000);
            o.addProperty("content", m.content);
        }
        c.ok(o);
    }

    private void collect(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store) {
            Templates.Template template = c.store.templates.get(c.str("templateId"));
            if (template == null) {
                c.fail(NO_TEMPLATE, "no such template");
                return;
            }
            if (c.store.community.collect(user, c.str("collectionId"), Community.TEMPLATE, template.id,
                    template.cover, template.title, template.subtitle) == null) {
                c.fail(3, "no such collection");
                return;
            }
        }
        c.ok();
    }

    private void uncollect(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store) {
            Community community = c.store.community;
            for (Community.Item item : community.collected(user.id, Community.TEMPLATE, c.str("templateId"))) {
                community.items.remove(item.id);
            }
        }
        c.ok();
    }

    /**
     * Publishes my map as a template, filed under the categories and tags the body names (at
     * least one known category; tags it does not hold are left out).
     */
    private void upload(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        String title = c.str("title").trim();
        JsonArray asked = c.json().has("categories") ? c.json().getAsJsonArray("categories") : new JsonArray();
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            Store.Entity e = c.store.entityOfMap(user, c.str("mindMapId"));
            Store.MindMap m = e == null || e.deleted ? null : c.store.maps.get(e.mindMapId);
            if (m == null) {
                c.fail(25, "no such map");
                return;
            }
            if (title.isEmpty()) {
                c.fail(3, "empty title");
                return;
            }
            Templates templates = c.store.templates;
            Templates.Template template = new Templates.Template(user.id, title, m.content, c.num("type"));
            for (JsonElement element : asked) {
                JsonObject one = element.getAsJsonObject();
                Templates.Category category = templates.category(one.has("id") ? one.get("id").getAsString() : "");
                if (category == null) continue;
                List<String> tags = new ArrayList<>();
                if (one.has("tags")) {
                    for (JsonElement tag : one.getAsJsonArray("tags")) {
                        String name = tag.getAsJsonObject().get("name").getAsString();
                        if (category.tags.contains(name)) tags.add(name);
                    }
                }
                template.placement.put(category.id, tags);
            }
            if (template.placement.isEmpty()) {
                c.fail(NO_CATEGORY, "no such category");
                return;
            }
            template.cover = c.str("cover");
            template.needMember = c.bool("needMember");
            template.audio = m.audio == null ? "" : m.audio;
            templates.byId.put(template.id, template);
            o.addProperty("id", template.id);
        }
        c.ok(o);
    }
}
