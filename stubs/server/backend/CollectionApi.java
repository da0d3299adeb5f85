/*
 * Part of the backend stand-in (not part of the app): the user/* paths of shares and collections —
 * collection folders (create, rename, permissions, delete, save another user's), collected items
 * (list, move, delete), shared items and public profiles. State: Store.community.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CollectionApi extends Api {

    static final int PAGE_SIZE = 20;

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("user/new-collection", this::newFolder);
        routes.put("user/my-collections", c -> folders(c, true));
        routes.put("user/query-collections", c -> folders(c, false));
        routes.put("user/modify-collection", this::modifyFolder);
        routes.put("user/rename-collection", this::renameFolder);
        routes.put("user/delete-collection", this::deleteFolder);
        routes.put("user/save-collection", this::saveFolder);
        routes.put("user/my-collected-items", c -> items(c, true));
        routes.put("user/query-collect-items", c -> items(c, false));
        routes.put("user/delete-collect-item", this::deleteItem);
        routes.put("user/move-collect-item", this::moveItem);
        routes.put("user/my-shared-items", c -> sharedItems(c, true));
        routes.put("user/query-shared-items", c -> sharedItems(c, false));
        routes.put("user/my-shares", c -> cards(c, true));
        routes.put("user/my-collects", c -> cards(c, false));
        routes.put("user/profile", this::profile);
    }

    /** Answers code 3 and gives null unless the user owns the folder named by the key. */
    private static Community.Folder mine(Call c, Store.User user, String key) throws Exception {
        Community.Folder folder = c.store.community.folders.get(c.str(key));
        if (folder == null || !folder.ownerId.equals(user.id)) {
            c.fail(3, "no such collection");
            return null;
        }
        return folder;
    }

    private void newFolder(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        String name = c.str("name").trim();
        int type = c.num("type");
        if (name.isEmpty() || type < Community.TEMPLATE || type > Community.CRISPS) {
            c.fail(3, "invalid collection");
            return;
        }
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            Community.Folder folder = new Community.Folder(user.id, type, name);
            folder.isPrivate = c.bool("isPrivate");
            folder.canBeSaved = c.bool("canBeSaved");
            c.store.community.folders.put(folder.id, folder);
            o.addProperty("id", folder.id);
        }
        c.ok(o);
    }

    /** A user's folders of one kind, paged after lastCollectionId; other users see only the public ones. */
    private void folders(Call c, boolean own) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            Community community = c.store.community;
            List<Community.Folder> list = community.folders(own ? user.id : c.str("userId"), c.num("type"));
            if (!own) {
                list.removeIf(f -> f.isPrivate);
            }
            JsonArray array = new JsonArray();
            for (Community.Folder folder : Community.page(list, f -> f.id, c.str("lastCollectionId"), PAGE_SIZE)) {
                JsonObject f = new JsonObject();
                f.addProperty("id", folder.id);
                f.addProperty("name", folder.name);
                f.addProperty("isPrivate", folder.isPrivate);
                f.addProperty("type", folder.type);
                f.addProperty("size", community.itemsIn(folder.id).size());
                f.addProperty("createTime", folder.createTime);
                array.add(f);
            }
            o.addProperty("totalNum", list.size());
            o.add("collections", array);
        }
        c.ok(o);
    }

    private void modifyFolder(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store) {
            Community.Folder folder = mine(c, user, "collectionId");
            if (folder == null) return;
            folder.isPrivate = c.bool("isPrivate");
            folder.canBeSaved = c.bool("canBeSaved");
        }
        c.ok();
    }

    private void renameFolder(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store) {
            Community.Folder folder = mine(c, user, "collectionId");
            if (folder == null) return;
            if (c.str("name").trim().isEmpty()) {
                c.fail(3, "empty name");
                return;
            }
            folder.name = c.str("name").trim();
        }
        c.ok();
    }

    private void deleteFolder(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store) {
            Community.Folder folder = mine(c, user, "collectionId");
            if (folder == null) return;
            c.store.community.folders.remove(folder.id);
            c.store.community.items.values().removeIf(i -> i.folderId.equals(folder.id));
        }
        c.ok();
    }

    /** Copies another user's public folder that allows saving, with its items, into a new folder of mine. */
    private void saveFolder(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store) {
            Community community = c.store.community;
            Community.Folder source = community.folders.get(c.str("collectionId"));
            if (source == null || source.isPrivate || !source.canBeSaved || source.ownerId.equals(user.id)) {
                c.fail(3, "cannot save this collection");
                return;
            }
            Community.Folder copy = new Community.Folder(user.id, source.type, source.name);
            community.folders.put(copy.id, copy);
            for (Community.Item item : community.itemsIn(source.id)) {
                Community.Item saved = new Community.Item(copy.id, item.type, item.itemId, item.cover, item.title, item.subtitle);
                community.items.put(saved.id, saved);
            }
        }
        c.ok();
    }

    private static JsonObject item(Community.Item item) {
        JsonObject o = new JsonObject();
        o.addProperty("id", item.id);
        o.addProperty("type", item.type);
        o.addProperty("itemId", item.itemId);
        o.addProperty("cover", item.cover);
        o.addProperty("title", item.title);
        o.addProperty("subtitle", item.subtitle);
        o.addProperty("createTime", item.createTime);
        return o;
    }

    /** The items of one folder, newest first, paged after lastId; another user's folder must be public. */
    private void items(Call c, boolean own) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            Community community = c.store.community;
            Community.Folder folder = community.folders.get(c.str("collectionId"));
            if (folder == null || (own ? !folder.ownerId.equals(user.id) : folder.isPrivate)) {
                c.fail(3, "no such collection");
                return;
            }
            List<Community.Item> list = community.itemsIn(folder.id);
            JsonArray array = new JsonArray();
            Community.page(list, i -> i.id, c.str("lastId"), PAGE_SIZE).forEach(i -> array.add(item(i)));
            o.addProperty("totalNum", list.size());
            o.add(own ? "items" : "collectItems", array);
        }
        c.ok(o);
    }

    private static Community.Item myItem(Call c, Store.User user) throws Exception {
        Community.Item item = c.store.community.items.get(c.str("collectItemId"));
        Community.Folder folder = item == null ? null : c.store.community.folders.get(item.folderId);
        if (folder == null || !folder.ownerId.equals(user.id)) {
            c.fail(3, "no such item");
            return null;
        }
        return item;
    }

    private void deleteItem(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store) {
            Community.Item item = myItem(c, user);
            if (item == null) return;
            c.store.community.items.remove(item.id);
        }
        c.ok();
    }

    private void moveItem(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store) {
            Community.Item item = myItem(c, user);
            if (item == null) return;
            Community.Folder to = mine(c, user, "toCollectionId");
            if (to == null) return;
            if (to.type != item.type) {
                c.fail(3, "wrong kind of collection");
                return;
            }
            item.folderId = to.id;
        }
        c.ok();
    }

    /** A user's shared items as the share lists show them: links (type 1) or crisps (type 2). */
    private static List<JsonObject> shared(Call c, String userId, int type, boolean own) {
        Community community = c.store.community;
        List<JsonObject> list = new ArrayList<>();
        if (type == Community.LINK) {
            for (Community.ShareLink link : community.links.values()) {
                Store.MindMap map = c.store.maps.get(link.mindMapId);
                Store.Entity entity = map == null ? null : c.store.entities.get(map.entityId);
                if (!link.ownerId.equals(userId) || entity == null || (!own && !link.enabled)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("itemId", link.id);
                o.addProperty("type", Community.LINK);
                o.addProperty("cover", entity.cover);
                o.addProperty("title", entity.name);
                o.addProperty("subtitle", entity.subtitle);
                o.addProperty("createTime", link.createTime);
                o.addProperty("viewCount", link.viewCount);
                o.addProperty("mindMapId", link.mindMapId);
                list.add(0, o);
            }
        } else if (type == Community.CRISPS) {
            for (Community.Crisp crisp : community.crisps.values()) {
                if (!crisp.ownerId.equals(userId) || (!own && crisp.isPrivate)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("itemId", crisp.id);
                o.addProperty("type", Community.CRISPS);
                o.addProperty("cover", crisp.cover);
                o.addProperty("title", crisp.title);
                o.addProperty("subtitle", crisp.subtitle);
                o.addProperty("createTime", crisp.createTime);
                o.addProperty("commentCount", community.commentCount(crisp.id));
                o.addProperty("viewCount", crisp.viewCount);
                o.addProperty("voteCount", crisp.voters.size());
                o.addProperty("mindMapId", crisp.mindMapId);
                list.add(0, o);
            }
        }
        return list;
    }

    private void sharedItems(Call c, boolean own) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            List<JsonObject> list = shared(c, own ? user.id : c.str("userId"), c.num("type"), own);
            JsonArray array = new JsonArray();
            Community.page(list, x -> x.get("itemId").getAsString(), c.str(own ? "lastItemId" : "lastId"), PAGE_SIZE).forEach(array::add);
            o.addProperty("totalNum", list.size());
            o.add("sharedItems", array);
        }
        c.ok(o);
    }

    private static JsonObject card(JsonObject item) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"type", "itemId", "cover", "title", "subtitle"}) {
            o.add(key, item.get(key));
        }
        return o;
    }

    /** Profile cards of a user's shares (links and crisps), newest first. */
    private static List<JsonObject> shareCards(Call c, String userId, boolean own) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : shared(c, userId, Community.CRISPS, own)) list.add(card(item));
        for (JsonObject item : shared(c, userId, Community.LINK, own)) list.add(card(item));
        return list;
    }

    /** Profile cards of what a user collected (only public folders for others). */
    private static List<JsonObject> collectCards(Call c, String userId, boolean own) {
        Community community = c.store.community;
        List<JsonObject> list = new ArrayList<>();
        for (Community.Folder folder : community.folders.values()) {
            if (!folder.ownerId.equals(userId) || (!own && folder.isPrivate)) continue;
            for (Community.Item item : community.itemsIn(folder.id)) {
                list.add(card(item(item)));
            }
        }
        return list;
    }

    private static JsonArray array(List<JsonObject> list, int max) {
        JsonArray array = new JsonArray();
        list.subList(0, Math.min(max, list.size())).forEach(array::add);
        return array;
    }

    private void cards(Call c, boolean shares) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            List<JsonObject> list = shares ? shareCards(c, user.id, true) : collectCards(c, user.id, true);
            o.addProperty("totalNum", list.size());
            o.add("items", array(list, list.size()));
        }
        c.ok(o);
    }

    /** A user's public profile: who they are, how much they shared and collected, and the first cards of each. */
    private void profile(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User viewer = CrispsApi.viewer(c);
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            Store.User user = c.store.userById(c.str("userId"));
            if (user == null) {
                c.fail(3, "no such user");
                return;
            }
            boolean own = viewer != null && viewer.id.equals(user.id);
            List<JsonObject> shares = shareCards(c, user.id, own);
            List<JsonObject> collects = collectCards(c, user.id, own);
            o.addProperty("userId", user.id);
            o.addProperty("username", user.username);
            o.addProperty("userAvatar", user.avatar);
            o.addProperty("motto", user.motto);
            o.addProperty("followerCount", 0);
            o.addProperty("followedCount", 0);
            o.addProperty("sharedCount", shares.size());
            o.addProperty("collectCount", collects.size());
            o.add("sharedItems", array(shares, 6));
            o.add("collectedItems", array(collects, 6));
        }
        c.ok(o);
    }
}
