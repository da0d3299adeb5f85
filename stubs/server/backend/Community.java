/*
 * Part of the backend stand-in (not part of the app): the community's state, in memory — published
 * maps (crisps) with their tags, votes, comments and reports, the users' collection folders and
 * collected items, and shared map links. Handlers lock the Store while they use it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Community {

    /** Item kinds, as the app numbers them in collections, shares and profile cards. */
    static final int TEMPLATE = 0, LINK = 1, CRISPS = 2;

    public static final class Kind {
        public final String id = Store.newId();
        public final String name;
        public final String icon;
        final List<String> tagIds = new ArrayList<>();

        Kind(String name, String icon) {
            this.name = name;
            this.icon = icon;
        }
    }

    public static final class Tag {
        public final String id = Store.newId();
        public final String name;
        public String image = "";
        public String desc = "";
        final Set<String> followers = new LinkedHashSet<>();

        Tag(String name) {
            this.name = name;
        }
    }

    /** A map published to the community. */
    public static final class Crisp {
        public final String id = Store.newId();
        public final String ownerId;
        public String mindMapId = "", title = "", subtitle = "", cover = "", content = "";
        public int mindMapType;
        public String audio = "";
        public int audioSeconds;
        public final List<String> tagIds = new ArrayList<>();
        public boolean isPrivate, commentable, usable;
        public float mbeansRequired;
        public int viewCount;
        public final long createTime = System.currentTimeMillis() / 1000;
        final Set<String> voters = new LinkedHashSet<>();

        Crisp(String ownerId) {
            this.ownerId = ownerId;
        }
    }

    public static final class Comment {
        public final String id = Store.newId();
        public final String crispsId, userId, content;
        /** The top-level comment this one answers, or "" for a top-level comment. */
        public final String toCommentId;
        /** The author of the reply this one answers, when it answers a reply. */
        public String atUserId = "";
        public final long createTime = System.currentTimeMillis() / 1000;

        Comment(String crispsId, String userId, String content, String toCommentId) {
            this.crispsId = crispsId;
            this.userId = userId;
            this.content = content;
            this.toCommentId = toCommentId;
        }
    }

    public static final class Report {
        public final String reporterId, targetId, reason;

        Report(String reporterId, String targetId, String reason) {
            this.reporterId = reporterId;
            this.targetId = targetId;
            this.reason = reason;
        }
    }

    /** A user's collection folder; type says what it holds (TEMPLATE, LINK or CRISPS). */
    public static final class Folder {
        public final String id = Store.newId();
        public final String ownerId;
        public final int type;
        public String name;
        public boolean isPrivate, canBeSaved;
        public final long createTime = System.currentTimeMillis() / 1000;

        Folder(String ownerId, int type, String name) {
            this.ownerId = ownerId;
            this.type = type;
            this.name = name;
        }
    }

    /** One collected item, kept in a folder with the card it shows. */
    public static final class Item {
        public final String id = Store.newId();
        public String folderId;
        public final int type;
        public final String itemId, cover, title, subtitle;
        public final long createTime = System.currentTimeMillis() / 1000;

        Item(String folderId, int type, String itemId, String cover, String title, String subtitle) {
            this.folderId = folderId;
            this.type = type;
            this.itemId = itemId;
            this.cover = cover;
            this.title = title;
            this.subtitle = subtitle;
        }
    }

    /** A shared link to one of a user's maps. */
    public static final class ShareLink {
        public final String id = Store.newId();
        public final String ownerId, mindMapId;
        public boolean enabled = true, passwordEnabled, canBeSaved = true, viewAttachment = true, viewConnectMap = true;
        public String password = "";
        public int viewLimit, expireDays, viewCount;
        public final long createTime = System.currentTimeMillis() / 1000;
        public long viewTime;

        ShareLink(String ownerId, String mindMapId) {
            this.ownerId = ownerId;
            this.mindMapId = mindMapId;
        }
    }

    final Map<String, Kind> kinds = new LinkedHashMap<>();
    final Map<String, Tag> tags = new LinkedHashMap<>();
    final Map<String, Crisp> crisps = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final List<Report> reports = new ArrayList<>();
    /** User id to the tags shown in their feed's drop-down, and to the crisps they hid. */
    final Map<String, List<String>> dropdownTags = new LinkedHashMap<>();
    final Map<String, Set<String>> notInterested = new LinkedHashMap<>();
    final Map<String, Folder> folders = new LinkedHashMap<>();
    final Map<String, Item> items = new LinkedHashMap<>();
    final Map<String, ShareLink> links = new LinkedHashMap<>();
    /** Where the web pages of links live; a link's address is this root plus "s/" and its id. */
    public String webRoot = "https://web.mapapp.example/";
    /** How many tags a user may pick, and the prices a publisher may ask (in M-beans). */
    int maxSelection = 5;
    final float[] mbeansOptions = {1, 2, 5, 10};

    /** Adds a category of the community (what an administrator does). */
    public Kind addKind(String name, String icon) {
        Kind kind = new Kind(name, icon);
        kinds.put(kind.id, kind);
        return kind;
    }

    /** Adds a tag, under a category when kindId names one. */
    public Tag addTag(String kindId, String name) {
        Tag tag = new Tag(name);
        tags.put(tag.id, tag);
        Kind kind = kinds.get(kindId);
        if (kind != null) {
            kind.tagIds.add(tag.id);
        }
        return tag;
    }

    /** The tag of that name, created when there is none yet. */
    Tag tagNamed(String name) {
        for (Tag tag : tags.values()) {
            if (tag.name.equals(name)) {
                return tag;
            }
        }
        return addTag("", name);
    }

    /** Every crisp everyone may see, newest first. */
    List<Crisp> publicCrisps() {
        List<Crisp> list = new ArrayList<>();
        for (Crisp crisp : crisps.values()) {
            if (!crisp.isPrivate) {
                list.add(0, crisp);
            }
        }
        return list;
    }

    List<Comment> replies(String commentId) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments.values()) {
            if (comment.toCommentId.equals(commentId)) {
                list.add(comment);
            }
        }
        return list;
    }

    int commentCount(String crispsId) {
        int n = 0;
        for (Comment comment : comments.values()) {
            if (comment.crispsId.equals(crispsId)) {
                n++;
            }
        }
        return n;
    }

    List<Folder> folders(String ownerId, int type) {
        List<Folder> list = new ArrayList<>();
        for (Folder folder : folders.values()) {
            if (folder.ownerId.equals(ownerId) && folder.type == type) {
                list.add(folder);
            }
        }
        return list;
    }

    List<Item> itemsIn(String folderId) {
        List<Item> list = new ArrayList<>();
        for (Item item : items.values()) {
            if (item.folderId.equals(folderId)) {
                list.add(0, item);
            }
        }
        return list;
    }

    /** The user's items of that kind and id, in any of their folders. */
    List<Item> collected(String userId, int type, String itemId) {
        List<Item> list = new ArrayList<>();
        for (Item item : items.values()) {
            Folder folder = folders.get(item.folderId);
            if (item.type == type && item.itemId.equals(itemId) && folder != null && folder.ownerId.equals(userId)) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Collects an item into the user's folder of that id, or into their first folder of that kind
     * when the id is empty (a default folder is made for the first one). Null when the folder is
     * not the user's or holds another kind.
     */
    public Item collect(Store.User user, String folderId, int type, String itemId, String cover, String title, String subtitle) {
        Folder folder;
        if (folderId.isEmpty()) {
            List<Folder> mine = folders(user.id, type);
            folder = mine.isEmpty() ? null : mine.get(0);
            if (folder == null) {
                folder = new Folder(user.id, type, "Default");
                folders.put(folder.id, folder);
            }
        } else {
            folder = folders.get(folderId);
            if (folder == null || !folder.ownerId.equals(user.id) || folder.type != type) {
                return null;
            }
        }
        if (!collected(user.id, type, itemId).isEmpty()) {
            return collected(user.id, type, itemId).get(0);
        }
        Item item = new Item(folder.id, type, itemId, cover, title, subtitle);
        items.put(item.id, item);
        return item;
    }

    /** Elements after the one whose id is lastId (all when lastId is empty or unknown), at most size. */
    static <T> List<T> page(List<T> list, java.util.function.Function<T, String> id, String lastId, int size) {
        int from = 0;
        for (int i = 0; i < list.size() && !lastId.isEmpty(); i++) {
            if (id.apply(list.get(i)).equals(lastId)) {
                from = i + 1;
            }
        }
        return list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()));
    }

    static JsonArray idNames(List<String> tagIds, Map<String, Tag> tags) {
        JsonArray array = new JsonArray();
        for (String tagId : tagIds) {
            Tag tag = tags.get(tagId);
            if (tag != null) {
                JsonObject o = new JsonObject();
                o.addProperty("id", tag.id);
                o.addProperty("name", tag.name);
                array.add(o);
            }
        }
        return array;
    }
}
