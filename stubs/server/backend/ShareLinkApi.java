/*
 * Part of the backend stand-in (not part of the app): shared map links — make, renew and set up a
 * link to one of my maps, open a link (with its password), save its map to my maps, collect it,
 * delete it. State: Store.community.links.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class ShareLinkApi extends Api {

    /** Result code of a link that needs a password (none or a wrong one was given). */
    static final int PASSWORD_REQUIRED = 19;

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("mindmap/share", c -> share(c, false));
        routes.put("mindmap/reshare", c -> share(c, true));
        routes.put("mindmap/modify-share", this::modify);
        routes.put("mindmap/view", this::view);
        routes.put("mindmap/save-share", this::save);
        routes.put("mindmap/collect-share", this::collect);
        routes.put("mindmap/uncollect-share", this::uncollect);
        routes.put("mindmap/delete-share", this::delete);
        routes.put("mindmap/check-mindmap", this::checkMap);
    }

    /** The link with that id, or the one at the end of a link's web address. */
    static Community.ShareLink link(Call c, String linkOrId) {
        String id = linkOrId.replaceAll("[?#].*$", "");
        id = id.substring(id.lastIndexOf('/') + 1);
        return c.store.community.links.get(id);
    }

    private static JsonObject linkJson(Call c, Community.ShareLink link) {
        JsonObject o = new JsonObject();
        o.addProperty("link", c.store.community.webRoot + "s/" + link.id);
        o.addProperty("enabled", link.enabled);
        o.addProperty("viewLimit", link.viewLimit);
        o.addProperty("expireDays", link.expireDays);
        o.addProperty("expire", link.expireDays == 0 ? 0 : link.createTime + link.expireDays * 86400L);
        o.addProperty("password", link.password);
        o.addProperty("passwordEnabled", link.passwordEnabled);
        o.addProperty("canBeSaved", link.canBeSaved);
        o.addProperty("viewAttachment", link.viewAttachment);
        o.addProperty("viewConnectMap", link.viewConnectMap);
        o.addProperty("viewCount", link.viewCount);
        o.addProperty("createTime", link.createTime);
        o.addProperty("viewTime", link.viewTime);
        o.add("activities", new JsonArray());
        return o;
    }

    /** My link of a map of mine; made on the first call, and made anew (a new address) on renew. */
    private void share(Call c, boolean renew) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        JsonObject o;
        synchronized (c.store) {
            Store.MindMap map = c.store.maps.get(c.str("mindMapId"));
            Store.Entity entity = map == null ? null : c.store.entities.get(map.entityId);
            if (entity == null || !entity.ownerId.equals(user.id)) {
                c.fail(3, "no such map");
                return;
            }
            Community.ShareLink link = null;
            for (Community.ShareLink l : c.store.community.links.values()) {
                if (l.mindMapId.equals(map.id)) link = l;
            }
            if (link == null || renew) {
                if (link != null) c.store.community.links.remove(link.id);
                link = new Community.ShareLink(user.id, map.id);
                c.store.community.links.put(link.id, link);
            }
            o = linkJson(c, link);
        }
        c.ok(o);
    }

    private void modify(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        JsonObject o = null;
        synchronized (c.store) {
            for (Community.ShareLink link : c.store.community.links.values()) {
                if (link.mindMapId.equals(c.str("mindMapId")) && link.ownerId.equals(user.id)) {
                    if (c.bool("passwordEnabled") && c.str("password").length() != 4) {
                        c.fail(3, "the password has 4 characters");
                        return;
                    }
                    link.enabled = c.bool("enabled");
                    link.viewLimit = c.num("viewLimit");
                    link.expireDays = c.num("expireDays");
                    link.password = c.str("password");
                    link.passwordEnabled = c.bool("passwordEnabled");
                    link.canBeSaved = c.bool("canBeSaved");
                    link.viewAttachment = c.bool("viewAttachment");
                    link.viewConnectMap = c.bool("viewConnectMap");
                    o = linkJson(c, link);
                }
            }
        }
        if (o == null) {
            c.fail(3, "no such share");
        } else {
            c.ok(o);
        }
    }

    /** Answers code 3 for a link that is unknown, off, expired or used up, 19 for a missing or wrong password. */
    private static Community.ShareLink open(Call c, String linkOrId) throws Exception {
        Community.ShareLink link = link(c, linkOrId);
        long now = System.currentTimeMillis() / 1000;
        if (link == null || !link.enabled || (link.expireDays > 0 && now > link.createTime + link.expireDays * 86400L)
                || (link.viewLimit > 0 && link.viewCount >= link.viewLimit) || !c.store.maps.containsKey(link.mindMapId)) {
            c.fail(3, "this share is no longer available");
            return null;
        }
        if (link.passwordEnabled && !link.password.equals(c.str("password"))) {
            c.fail(PASSWORD_REQUIRED, "password required");
            return null;
        }
        return link;
    }

    private void view(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User viewer = CrispsApi.viewer(c);
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            Community.ShareLink link = open(c, c.str("link"));
            if (link == null) return;
            link.viewCount++;
            link.viewTime = System.currentTimeMillis() / 1000;
            Store.MindMap map = c.store.maps.get(link.mindMapId);
            Store.Entity entity = c.store.entities.get(map.entityId);
            Store.User owner = c.store.userById(link.ownerId);
            o.addProperty("shareId", link.id);
            o.addProperty("userId", link.ownerId);
            o.addProperty("username", owner == null ? "" : owner.username);
            o.addProperty("userAvatar", owner == null ? "" : owner.avatar);
            o.addProperty("viewCount", link.viewCount);
            o.addProperty("mindMapType", map.type);
            o.addProperty("cover", entity == null ? "" : entity.cover);
            o.addProperty("name", map.name);
            o.addProperty("content", map.content);
            o.addProperty("createTime", map.createTime / 1000);
            o.addProperty("modifyTime", map.modifyTime / 1000);
            o.addProperty("isEmpty", map.content == null || map.content.isEmpty());
            o.addProperty("collected", viewer != null && !c.store.community.collected(viewer.id, Community.LINK, link.id).isEmpty());
            o.addProperty("audio", map.audio);
            o.addProperty("canBeSaved", link.canBeSaved);
            o.addProperty("rootId", map.id);
            o.addProperty("sheetId", map.sheetId);
            o.addProperty("viewConnectMap", link.viewConnectMap);
            o.addProperty("viewAttachment", link.viewAttachment);
        }
        c.ok(o);
    }

    /** Copies the shared map into my maps (at the root), when the link allows saving. */
    private void save(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            Community.ShareLink link = open(c, c.str("shareId"));
            if (link == null) return;
            if (!link.canBeSaved) {
                c.fail(3, "this share cannot be saved");
                return;
            }
            Store.MindMap source = c.store.maps.get(link.mindMapId);
            Store.Entity sourceEntity = c.store.entities.get(source.entityId);
            Store.Entity e = new Store.Entity(user.id, "", false, source.name);
            e.type = source.type;
            e.cover = sourceEntity == null ? "" : sourceEntity.cover;
            e.subtitle = sourceEntity == null ? "" : sourceEntity.subtitle;
            Store.MindMap m = new Store.MindMap();
            m.entityId = e.id;
            m.name = source.name;
            m.content = source.content;
            m.type = source.type;
            m.audio = source.audio;
            e.mindMapId = m.id;
            c.store.add(e);
            c.store.add(m);
            o.addProperty("mindMapId", m.id);
            o.addProperty("entityId", e.id);
        }
        c.ok(o);
    }

    private void collect(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store) {
            Community.ShareLink link = link(c, c.str("shareId"));
            Store.MindMap map = link == null ? null : c.store.maps.get(link.mindMapId);
            Store.Entity entity = map == null ? null : c.store.entities.get(map.entityId);
            if (entity == null || c.store.community.collect(user, c.str("collectionId"), Community.LINK, link.id,
                    entity.cover, entity.name, entity.subtitle) == null) {
                c.fail(3, "cannot collect");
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
            for (Community.Item item : c.store.community.collected(user.id, Community.LINK, c.str("shareId"))) {
                c.store.community.items.remove(item.id);
            }
        }
        c.ok();
    }

    /** Deletes my share, named by its id or by its map's id. */
    private void delete(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        String id = c.str("mindMapId");
        synchronized (c.store) {
            if (!c.store.community.links.values().removeIf(l -> l.ownerId.equals(user.id) && (l.id.equals(id) || l.mindMapId.equals(id)))) {
                c.fail(3, "no such share");
                return;
            }
        }
        c.ok();
    }

    /** Succeeds when the map is one of my live maps. */
    private void checkMap(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        Store.Entity e = c.store.entityOfMap(user, c.str("mindMapId"));
        if (e == null || e.deleted) {
            c.fail(3, "no such map");
        } else {
            c.ok();
        }
    }
}
