/*
 * Part of the backend stand-in (not part of the app): group/* — share groups: the groups and
 * their members, administrators, permissions, messages (join requests, invitations), comments,
 * files and folders, group maps and their sheet pages, storage and member-limit purchases with
 * M-beans, change records.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GroupApi extends Api {

    /** Entries per page of every group list. */
    static final int PAGE_SIZE = 20;
    /** Member types: ordinary member, administrator, creator. */
    static final int MEMBER = 0, ADMIN = 1, CREATOR = 2;
    /** File types: folder, group map, uploaded document. */
    static final int DIR = 0, GMAP = 1, DOCUMENT = 2;
    /** Message types: result notice, join request, invitation. */
    static final int NOTICE = 0, JOIN_REQUEST = 1, INVITATION = 2;
    /** Permission values: everyone, administrators only, nobody. */
    static final int ALL = 0, ADMINS = 1, NOBODY = 2;
    static final int M_BEAN_DEFICIENCY = 152, GROUP_SPACE_FULL = 154, NO_PERMISSION = 3;
    static final long FREE_STORAGE = 100L << 20;
    static final int FREE_MEMBER_LIMIT = 50;

    static final class Group {
        final String id = Store.newId();
        final String code;
        String name, desc, cover, notice = "";
        List<String> tags = new ArrayList<>();
        final Map<String, Integer> members = new LinkedHashMap<>();
        final Map<String, Boolean> pinned = new LinkedHashMap<>();
        final Map<String, Long> readTime = new LinkedHashMap<>();
        boolean canBeSearched, needVerification, isPublic, groupWaterMark, allowShareToCrisps, allowInviting = true;
        int allowCreating = ALL, allowEditing = ALL, allowDeleting = ADMINS, allowComment = ALL, allowSaveImagePDF = ALL, allowSave = ALL;
        float mbeansRequired;
        long storageTotal = FREE_STORAGE;
        int memberLimit = FREE_MEMBER_LIMIT;
        long updateTime = System.currentTimeMillis() / 1000;

        Group(String code) {
            this.code = code;
        }
    }

    static final class GFile {
        final String id = Store.newId();
        final String groupId, userId;
        final int tab, type;
        String parentId, name, subtitle = "", cover = "", ext = "", url = "", gmapId = "";
        long size;
        boolean top, deleted;
        final long createTime = System.currentTimeMillis() / 1000;
        long modifyTime = createTime;

        GFile(String groupId, String userId, int tab, int type, String parentId, String name) {
            this.groupId = groupId;
            this.userId = userId;
            this.tab = tab;
            this.type = type;
            this.parentId = parentId;
            this.name = name;
        }
    }

    static final class GMap {
        final String id = Store.newId();
        String gfileId, content = "", editor = "";
        int type, mindDisplayType, nodeLayoutType, lineLayout, styleIndex;
    }

    static final class Message {
        final String id = Store.newId();
        final String groupId, toUserId, fromUserId;
        final int type;
        final String text;
        boolean open;
        final long createTime = System.currentTimeMillis() / 1000;

        Message(String groupId, String toUserId, String fromUserId, int type, String text, boolean open) {
            this.groupId = groupId;
            this.toUserId = toUserId;
            this.fromUserId = fromUserId;
            this.type = type;
            this.text = text;
            this.open = open;
        }
    }

    static final class Comment {
        final String id = Store.newId();
        final String groupId, userId, replyTo, content;
        final List<String> voters = new ArrayList<>();
        final long createTime = System.currentTimeMillis() / 1000;

        Comment(String groupId, String userId, String replyTo, String content) {
            this.groupId = groupId;
            this.userId = userId;
            this.replyTo = replyTo;
            this.content = content;
        }
    }

    static final class Record {
        final String id = Store.newId();
        final String groupId, userId;
        final GFile file;
        final int operation;
        final long createTime = System.currentTimeMillis() / 1000;

        Record(String groupId, String userId, GFile file, int operation) {
            this.groupId = groupId;
            this.userId = userId;
            this.file = file;
            this.operation = operation;
        }
    }

    /** Everything the server knows about groups (one per Store). */
    static final class Groups {
        final Map<String, Group> groups = new LinkedHashMap<>();
        final Map<String, GFile> files = new LinkedHashMap<>();
        final Map<String, GMap> maps = new LinkedHashMap<>();
        /** The sheet pages of each group map, in their order, by the map's id (its own page first). */
        final Map<String, List<SheetApi.Page>> sheets = new LinkedHashMap<>();
        final List<Message> messages = new ArrayList<>();
        final List<Comment> comments = new ArrayList<>();
        final List<Record> records = new ArrayList<>();
        final Map<String, List<String>> tagsByUser = new LinkedHashMap<>();
        int nextCode = 100001;
    }

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("group/list", this::list);
        routes.put("group/set-top", c -> pin(c, true));
        routes.put("group/cancel-top", c -> pin(c, false));
        routes.put("group/new", this::create);
        routes.put("group/covers", this::covers);
        routes.put("group/recommend-tags", this::recommendTags);
        routes.put("group/new-tag", this::newTag);
        routes.put("group/search", c -> search(c, false));
        routes.put("group/search-mine", c -> search(c, true));
        routes.put("group/detail", this::detail);
        // The Crisps "more groups" list joins paid groups through apply-join too, after the
        // user agreed to spend the M-beans.
        routes.put("group/apply-join", c -> join(c, true, true));
        routes.put("group/modify-apply", c -> join(c, false, true));
        routes.put("group/join", c -> join(c, true, false));
        routes.put("group/join-with-mbeans", c -> join(c, true, false));
        routes.put("group/setting", this::setting);
        routes.put("group/exit", this::exit);
        routes.put("group/dissolve", this::dissolve);
        routes.put("group/edit-notice", c -> modify(c, "notice"));
        routes.put("group/modify-name", c -> modify(c, "name"));
        routes.put("group/modify-desc", c -> modify(c, "desc"));
        routes.put("group/modify-cover", c -> modify(c, "cover"));
        routes.put("group/update-tags", c -> modify(c, "tags"));
        routes.put("group/authority", this::authority);
        routes.put("group/save-authority", this::saveAuthority);
        routes.put("group/storage-info", this::storageInfo);
        routes.put("group/buy-storage", c -> buy(c, "storagePriceId", true));
        routes.put("group/member-limit-prices", this::memberLimitPrices);
        routes.put("group/maximum", this::memberLimitPrices);
        routes.put("group/buy-member-limit", c -> buy(c, "priceId", false));
        routes.put("group/buy-maximum", c -> buy(c, "priceId", false));
        routes.put("group/members", this::members);
        routes.put("group/search-members", this::searchMembers);
        routes.put("group/delete-members", this::deleteMembers);
        routes.put("group/add-admins", c -> setAdmins(c, true));
        routes.put("group/remove-admins", c -> setAdmins(c, false));
        routes.put("group/invite", this::invite);
        routes.put("group/invite-link", this::invite);
        routes.put("group/messages", this::messages);
        routes.put("group/agree-message", c -> answer(c, true));
        routes.put("group/reject-message", c -> answer(c, false));
        routes.put("group/records", c -> records(c, false));
        routes.put("group/gfile-records", c -> records(c, true));
        routes.put("group/report", c -> report(c, "groupId"));
        routes.put("group/report-gfile", c -> report(c, "gfileId"));
        routes.put("group/report-comment", c -> report(c, "gcommentId"));
        routes.put("group/comments", this::comments);
        routes.put("group/comment", this::comment);
        routes.put("group/delete-comment", this::deleteComment);
        routes.put("group/vote-comment", c -> vote(c, true));
        routes.put("group/unvote-comment", c -> vote(c, false));
        routes.put("group/list-gfiles", c -> listFiles(c, false));
        routes.put("group/search-gfiles", c -> listFiles(c, true));
        routes.put("group/search-gmaps", c -> listFiles(c, true));
        routes.put("group/list-dirs", this::listDirs);
        routes.put("group/new-dir", this::newDir);
        routes.put("group/new-gmap", this::newGMap);
        routes.put("group/delete-gfile", this::deleteFile);
        routes.put("group/rename-gfile", this::renameFile);
        routes.put("group/set-top-gfile", c -> pinFile(c, true));
        routes.put("group/cancel-top-gfile", c -> pinFile(c, false));
        routes.put("group/move-gfile", this::moveFile);
        routes.put("group/gfile-info", this::fileInfo);
        routes.put("group/get-gmap", this::getGMap);
        routes.put("group/save-gmap", this::saveGMap);
        routes.put("group/finish-gmap", this::finishGMap);
        routes.put("group/save-gmap-to-mine", this::saveToMine);
        routes.put("group/import-mindmap", this::importMap);
        routes.put("group/import-from-group", this::importMap);
        routes.put("group/upload-gfile", this::uploadFile);
        routes.put("group/list-sheets", c -> SheetApi.list(c, GroupApi::openSheets));
        routes.put("group/new-sheet", c -> SheetApi.create(c, GroupApi::openSheets));
        routes.put("group/insert-sheet", c -> SheetApi.move(c, GroupApi::openSheets));
        routes.put("group/rename-sheet", c -> SheetApi.rename(c, GroupApi::openSheets));
        routes.put("group/delete-sheet", c -> SheetApi.delete(c, GroupApi::openSheets));
        routes.put("group/copy-sheet", this::copySheet);
        routes.put("group/save-sheet", this::saveSheet);
    }

    // region helpers

    private static Groups state(Call c) {
        return c.store.groups;
    }

    /** The signed-in user, or null after answering the refusal. */
    private static Store.User me(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return null;
        return c.user();
    }

    /** The group of the id key, or null after answering code 3. */
    private static Group group(Call c, String key) throws Exception {
        Group g = state(c).groups.get(c.str(key));
        if (g == null) c.fail(3, "no such group");
        return g;
    }

    /** The group when the user is in it, else null after answering code 3. */
    private static Group joined(Call c, Store.User u, String key) throws Exception {
        Group g = group(c, key);
        if (g != null && !g.members.containsKey(u.id)) {
            c.fail(NO_PERMISSION, "not a member of this group");
            return null;
        }
        return g;
    }

    private static boolean isAdmin(Group g, Store.User u) {
        Integer role = g.members.get(u.id);
        return role != null && role >= ADMIN;
    }

    /** Whether a permission value lets this member act. */
    private static boolean allowed(Group g, Store.User u, int permission) {
        return permission == ALL ? g.members.containsKey(u.id) : permission == ADMINS && isAdmin(g, u);
    }

    private static List<String> strings(Call c, String key) throws Exception {
        List<String> out = new ArrayList<>();
        JsonElement e = c.json().get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement s : e.getAsJsonArray()) out.add(s.getAsString());
        }
        return out;
    }

    private static JsonArray array(List<String> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static String userName(Call c, String id) {
        Store.User u = c.store.userById(id);
        return u == null ? "" : u.username;
    }

    private static String avatar(Call c, String id) {
        Store.User u = c.store.userById(id);
        return u == null ? "" : u.avatar;
    }

    private static long used(Call c, Group g) {
        long sum = 0;
        for (GFile f : state(c).files.values()) {
            if (f.groupId.equals(g.id) && !f.deleted) {
                GMap m = state(c).maps.get(f.gmapId);
                sum += f.size + (m == null ? 0 : m.content.length());
                for (SheetApi.Page p : state(c).sheets.getOrDefault(f.gmapId, Collections.emptyList())) sum += p.content.length();
            }
        }
        return sum;
    }

    private static String size(long bytes) {
        return bytes < 1024 ? bytes + "B" : bytes < (1 << 20) ? bytes / 1024 + "KB" : bytes / (1 << 20) + "MB";
    }

    private static void record(Call c, Store.User u, GFile f, int operation) {
        state(c).records.add(0, new Record(f.groupId, u.id, f, operation));
        Group g = state(c).groups.get(f.groupId);
        if (g != null) g.updateTime = System.currentTimeMillis() / 1000;
    }

    private static <T> List<T> after(List<T> list, java.util.function.Function<T, String> id, String lastId) {
        int from = 0;
        if (!lastId.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (id.apply(list.get(i)).equals(lastId)) from = i + 1;
            }
        }
        return list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size()));
    }

    // endregion

    // region groups

    private JsonObject myGroup(Call c, Group g, Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("cover", g.cover);
        o.addProperty("isTop", g.pinned.getOrDefault(u.id, false));
        o.addProperty("name", g.name);
        o.addProperty("subtitle", g.desc);
        o.addProperty("unread", g.updateTime > g.readTime.getOrDefault(u.id, 0L));
        o.addProperty("updateTime", g.updateTime);
        return o;
    }

    private void list(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            List<Group> mine = new ArrayList<>();
            for (Group g : state(c).groups.values()) if (g.members.containsKey(u.id)) mine.add(g);
            mine.sort(Comparator.<Group, Boolean>comparing(g -> !g.pinned.getOrDefault(u.id, false)).thenComparing(g -> -g.updateTime));
            long last = c.lng("lastUpdateTime");
            int page = Math.max(1, c.num("page"));
            List<Group> shown = new ArrayList<>();
            if (last > 0) {
                for (Group g : mine) if (!g.pinned.getOrDefault(u.id, false) && g.updateTime < last && shown.size() < PAGE_SIZE) shown.add(g);
            } else {
                shown.addAll(mine.subList(Math.min((page - 1) * PAGE_SIZE, mine.size()), Math.min(page * PAGE_SIZE, mine.size())));
            }
            JsonArray a = new JsonArray();
            shown.forEach(g -> a.add(myGroup(c, g, u)));
            boolean unread = false;
            for (Message m : state(c).messages) unread |= m.toUserId.equals(u.id) && m.open;
            JsonObject o = new JsonObject();
            o.add("myGroups", a);
            o.addProperty("unread", unread);
            c.ok(o);
        }
    }

    private void pin(Call c, boolean top) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            Group g = joined(c, u, "groupId");
            if (g == null) return;
            g.pinned.put(u.id, top);
            c.ok();
        }
    }

    private void create(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        if (c.str("name").trim().isEmpty() || c.str("cover").isEmpty()) {
            c.fail(3, "name and cover are required");
            return;
        }
        synchronized (c.store) {
            Group g = new Group(String.valueOf(state(c).nextCode++));
            g.name = c.str("name");
            g.desc = c.str("desc");
            g.cover = c.str("cover");
            g.tags = strings(c, "tags");
            g.canBeSearched = c.bool("allowSearchJoin");
            g.needVerification = c.bool("needVerify");
            g.isPublic = c.bool("allowCrisps");
            g.mbeansRequired = c.json().has("mbeans") ? c.json().get("mbeans").getAsFloat() : 0;
            g.members.put(u.id, CREATOR);
            state(c).groups.put(g.id, g);
            JsonObject o = new JsonObject();
            o.addProperty("id", g.id);
            c.ok(o);
        }
    }

    private void covers(Call c) throws Exception {
        if (me(c) == null) return;
        JsonArray a = new JsonArray();
        synchronized (c.store) {
            String[] colours = {"#FD492B", "#2E7D32", "#1565C0"};
            for (int i = 0; i < colours.length; i++) {
                String url = "r/group-covers/" + (i + 1) + ".png";
                if (c.store.file(url) == null) {
                    c.store.putFile(url, "image/png", solidPng(java.awt.Color.decode(colours[i])));
                }
                a.add("http://" + c.header("Host") + "/" + url);
            }
        }
        JsonObject o = new JsonObject();
        o.add("covers", a);
        c.ok(o);
    }

    private void recommendTags(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            List<String> tags = new ArrayList<>();
            for (String t : state(c).tagsByUser.getOrDefault(u.id, new ArrayList<>())) {
                if (t.contains(c.str("query"))) tags.add(t);
            }
            JsonObject o = new JsonObject();
            o.add("tags", array(tags));
            JsonArray options = new JsonArray();
            for (float f : new float[]{1f, 5f, 10f, 50f}) options.add(f);
            o.add("mbeansOptions", options);
            c.ok(o);
        }
    }

    private void newTag(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        String name = c.str("name").trim();
        synchronized (c.store) {
            List<String> tags = state(c).tagsByUser.computeIfAbsent(u.id, k -> new ArrayList<>());
            if (name.isEmpty() || tags.contains(name)) {
                c.fail(3, "the tag is empty or exists");
                return;
            }
            tags.add(0, name);
            c.ok();
        }
    }

    private JsonObject groupItem(Group g, Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("cover", g.cover);
        o.addProperty("id", g.id);
        o.addProperty("isJoined", g.members.containsKey(u.id));
        o.addProperty("name", g.name);
        o.addProperty("needVerification", g.needVerification);
        o.addProperty("subtitle", g.desc);
        o.addProperty("mbeansRequired", g.mbeansRequired);
        return o;
    }

    private void search(Call c, boolean mine) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        String q = c.str("query").trim();
        synchronized (c.store) {
            JsonArray a = new JsonArray();
            for (Group g : state(c).groups.values()) {
                boolean in = g.members.containsKey(u.id);
                boolean match = q.isEmpty() ? mine : g.name.contains(q) || g.code.equals(q);
                if (match && (mine ? in : g.canBeSearched || in)) a.add(groupItem(g, u));
            }
            JsonObject o = new JsonObject();
            o.add(mine ? "mygroups" : "groups", a);
            c.ok(o);
        }
    }

    private JsonObject member(Call c, String userId, int type) {
        JsonObject o = new JsonObject();
        Store.User m = c.store.userById(userId);
        o.addProperty("avatar", m == null ? "" : m.avatar);
        o.addProperty("id", userId);
        o.addProperty("isMember", m != null && m.memberExpire * 1000 > System.currentTimeMillis());
        o.addProperty("type", type);
        o.addProperty("username", m == null ? "" : m.username);
        o.addProperty("_isCheck", false);
        o.addProperty("_addFlag", false);
        return o;
    }

    private void detail(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            Group g = group(c, "id");
            if (g == null) return;
            g.readTime.put(u.id, System.currentTimeMillis() / 1000);
            JsonObject o = new JsonObject();
            o.addProperty("id", g.id);
            o.addProperty("code", g.code);
            o.addProperty("cover", g.cover);
            o.addProperty("name", g.name);
            o.addProperty("desc", g.desc);
            o.addProperty("notice", g.notice);
            o.add("tags", array(g.tags));
            o.addProperty("url", "http://" + c.header("Host") + "/g/" + g.id);
            o.addProperty("isJoined", g.members.containsKey(u.id));
            o.addProperty("needVerification", g.needVerification);
            o.addProperty("mbeansRequired", g.mbeansRequired);
            o.addProperty("memberCount", g.members.size());
            JsonArray members = new JsonArray();
            g.members.forEach((id, type) -> {
                if (members.size() < 8) members.add(member(c, id, type));
            });
            o.add("members", members);
            JsonArray gmaps = new JsonArray();
            int count = 0;
            for (GFile f : state(c).files.values()) {
                if (f.groupId.equals(g.id) && f.type == GMAP && !f.deleted) {
                    count++;
                    JsonObject m = new JsonObject();
                    m.addProperty("id", f.gmapId);
                    m.addProperty("cover", f.cover);
                    m.addProperty("title", f.name);
                    gmaps.add(m);
                }
            }
            o.addProperty("gmapCount", count);
            o.add("gmaps", gmaps);
            JsonArray comments = new JsonArray();
            int commentCount = 0;
            for (Comment cm : state(c).comments) {
                if (cm.groupId.equals(g.id) && cm.replyTo.isEmpty()) {
                    commentCount++;
                    if (comments.size() < 3) comments.add(comment(c, cm, u));
                }
            }
            o.addProperty("gcommentCount", commentCount);
            o.add("gcomments", comments);
            c.ok(o);
        }
    }

    private void join(Call c, boolean pay, boolean apply) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            Group g = group(c, "groupId");
            if (g == null) return;
            if (g.members.containsKey(u.id)) {
                c.fail(3, "already in the group");
                return;
            }
            if (g.members.size() >= g.memberLimit) {
                c.fail(3, "the group is full");
                return;
            }
            if (g.mbeansRequired > 0) {
                if (!pay) {
                    c.fail(3, "this group is joined with M-beans");
                    return;
                }
                if (u.mbeans < g.mbeansRequired) {
                    c.fail(M_BEAN_DEFICIENCY, "not enough M-beans");
                    return;
                }
                u.mbeans -= (int) Math.ceil(g.mbeansRequired);
            } else if (g.needVerification) {
                if (!apply) {
                    c.fail(3, "this group needs approval");
                    return;
                }
                for (Map.Entry<String, Integer> e : g.members.entrySet()) {
                    if (e.getValue() >= ADMIN) {
                        state(c).messages.add(0, new Message(g.id, e.getKey(), u.id, JOIN_REQUEST, c.str("message"), true));
                    }
                }
                c.ok();
                return;
            }
            g.members.put(u.id, MEMBER);
            g.updateTime = System.currentTimeMillis() / 1000;
            c.ok();
        }
    }

    private void setting(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            Group g = joined(c, u, "groupId");
            if (g == null) return;
            long used = used(c, g);
            int files = 0;
            for (GFile f : state(c).files.values()) if (f.groupId.equals(g.id) && !f.deleted && f.type != DIR) files++;
            JsonObject o = new JsonObject();
            o.addProperty("cover", g.cover);
            o.addProperty("desc", g.desc);
            o.addProperty("memberType", g.members.get(u.id));
            o.addProperty("name", g.name);
            o.addProperty("notice", g.notice);
            o.add("tags", array(g.tags));
            o.addProperty("totalFileNum", files);
            o.addProperty("memberCount", g.members.size());
            o.addProperty("memberLimit", g.memberLimit);
            o.addProperty("storageUse", size(used));
            o.addProperty("storageTotal", size(g.storageTotal));
            o.addProperty("percent", (int) (used * 100 / g.storageTotal));
            c.ok(o);
        }
    }

    private void exit(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            Group g = joined(c, u, "groupId");
            if (g == null) return;
            if (g.members.get(u.id) == CREATOR) {
                c.fail(NO_PERMISSION, "the creator dissolves the group instead");
                return;
            }
            g.members.remove(u.id);
            c.ok();
        }
    }

    private void dissolve(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            Group g = joined(c, u, "groupId");
            if (g == null) return;
            if (g.members.get(u.id) != CREATOR) {
                c.fail(NO_PERMISSION, "only the creator dissolves the group");
                return;
            }
            state(c).groups.remove(g.id);
            state(c).files.values().removeIf(f -> f.groupId.equals(g.id));
            state(c).messages.removeIf(m -> m.groupId.equals(g.id));
            state(c).comments.removeIf(m -> m.groupId.equals(g.id));
            c.ok();
        }
    }

    private void modify(Call c, String field) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            Group g = joined(c, u, "groupId");
            if (g == null) return;
            if (!isAdmin(g, u)) {
                c.fail(NO_PERMISSION, "only administrators change the group");
                return;
            }
            switch (field) {
                case "notice": g.notice = c.str("notice"); break;
                case "name": g.name = c.str("name"); break;
                case "desc": g.desc = c.str("desc"); break;
                case "cover": g.cover = c.str("cover"); break;
                default: g.tags = strings(c, "tags");
            }
            g.updateTime = System.currentTimeMillis() / 1000;
            c.ok();
        }
    }

    private void authority(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            Group g = joined(c, u, "groupId");
            if (g == null) return;
            JsonObject o = new JsonObject();
            o.addProperty("allowCreating", g.allowCreating);
            o.addProperty("allowEditing", g.allowEditing);
            o.addProperty("allowDeleting", g.allowDeleting);
            o.addProperty("allowComment", g.allowComment);
            o.addProperty("allowSaveImagePDF", g.allowSaveImagePDF);
            o.addProperty("allowSave", g.allowSave);
            o.addProperty("groupWaterMark", g.groupWaterMark);
            o.addProperty("allowShareToCrisps", g.allowShareToCrisps);
            o.addProperty("allowInviting", g.allowInviting);
            o.addProperty("canBeSearched", g.canBeSearched);
            o.addProperty("needVerification", g.needVerification);
            o.addProperty("isPublic", g.isPublic);
            o.addProperty("mbeansRequired", g.mbeansRequired);
            JsonArray options = new JsonArray();
            for (float f : new float[]{1f, 5f, 10f, 50f}) options.add(f);
            o.add("mbeansOptions", options);
            c.ok(o);
        }
    }

    private void saveAuthority(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            Group g = joined(c, u, "groupId");
            if (g == null) return;
            if (g.members.get(u.id) != CREATOR) {
                c.fail(NO_PERMISSION, "only the creator sets permissions");
                return;
            }
            g.allowCreating = c.num("allowCreating");
            g.allowEditing = c.num("allowEditing");
            g.allowDeleting = c.num("allowDeleting");
            g.allowComment = c.num("allowComment");
            g.allowSaveImagePDF = c.num("allowSaveImagePDF");
            g.allowSave = c.num("allowSave");
            g.groupWaterMark = c.bool("groupWaterMark");
            g.allowShareToCrisps = c.bool("allowShareToCrisps");
            g.allowInviting = c.bool("allowInviting");
            g.canBeSearched = c.bool("canBeSearched");
            g.needVerification = c.bool("needVerification");
            g.isPublic = c.bool("isPublic");
            g.mbeansRequired = c.json().has("mbeansRequired") ? c.json().get("mbeansRequired").getAsFloat() : 0;
            c.ok();
        }
    }

    // endregion

    // region purchases (M-beans are only what the user holds; nothing tops them up here)

    /** id, amount bought, cost in M-beans. */
    private static final Object[][] STORAGE_PRICES = {{"s1", 1L << 30, 100}, {"s5", 5L << 30, 400}};
    private static final Object[][] MEMBER_PRICES = {{"m100", 100, 100}, {"m500", 500, 300}};

    private JsonObject price(Object[] p, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("id", (String) p[0]);
        o.addProperty("productId", (String) p[0]);
        o.addProperty("mbeansNum", String.valueOf(p[2]));
        o.addProperty("type", 0);
        o.addProperty("title", title);
        o.addProperty("limit", ((Number) p[1]).intValue());
        o.addProperty("mbeansCost", String.valueOf(p[2]));
        o.addProperty("price", String.valueOf(p[2]));
        o.addProperty("_isSelect", false);
        return o;
    }

    private void storageInfo(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            Group g = joined(c, u, "groupId");
            if (g == null) return;
            long used = used(c, g);
            JsonArray prices = new JsonArray();
            for (Object[] p : STORAGE_PRICES) prices.add(price(p, size((Long) p[1])));
            JsonObject o = new JsonObject();
            o.add("prices", prices);
            o.addProperty("currentLimit", size(g.storageTotal));
            o.addProperty("currentUse", size(used));
            o.addProperty("currentPercent", (int) (used * 100 / g.storageTotal));
            o.addProperty("currentMBeans", String.valueOf(u.mbeans));
            c.ok(o);
        }
    }

    private void memberLimitPrices(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            Group g = joined(c, u, "groupId");
            if (g == null) return;
            JsonArray prices = new JsonArray();
            for (Object[] p : MEMBER_PRICES) prices.add(price(p, p[1] + ""));
            JsonObject o = new JsonObject();
            o.addProperty("currentLimit", g.memberLimit);
            o.addProperty("currentMBeans", String.valueOf(u.mbeans));
            o.add("prices", prices);
            c.ok(o);
        }
    }

    private void buy(Call c, String priceKey, boolean storage) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            Group g = joined(c, u, "groupId");
            if (g == null) return;
            for (Object[] p : storage ? STORAGE_PRICES : MEMBER_PRICES) {
                if (p[0].equals(c.str(priceKey))) {
                    int cost = (Integer) p[2];
                    if (u.mbeans < cost) {
                        c.fail(M_BEAN_DEFICIENCY, "not enough M-beans");
                        return;
                    }
                    u.mbeans -= cost;
                    if (storage) g.storageTotal += (Long) p[1];
                    else g.memberLimit += (Integer) p[1];
                    c.ok();
                    return;
                }
            }
            c.fail(3, "no such price");
        }
    }

    // endregion

    // region members and messages

    private void members(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            Group g = joined(c, u, "groupId");
            if (g == null) return;
            List<String> ids = new ArrayList<>(g.members.keySet());
            JsonArray admins = new JsonArray(), members = new JsonArray();
            int adminCount = 0;
            for (String id : ids) if (g.members.get(id) == ADMIN) adminCount++;
            if (c.str("lastId").isEmpty()) {
                for (String id : ids) if (g.members.get(id) >= ADMIN) admins.add(member(c, id, g.members.get(id)));
            }
            List<String> ordinary = new ArrayList<>();
            for (String id : ids) if (g.members.get(id) == MEMBER) ordinary.add(id);
            for (String id : after(ordinary, s -> s, c.str("lastId"))) members.add(member(c, id, MEMBER));
            JsonObject o = new JsonObject();
            o.add("admins", admins);
            o.add("members", members);
            o.addProperty("memberCount", g.members.size());
            o.addProperty("memberLimit", g.memberLimit);
            o.addProperty("type", g.members.get(u.id));
            o.addProperty("adminCount", String.valueOf(adminCount));
            c.ok(o);
        }
    }

    private void searchMembers(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            Group g = joined(c, u, "groupId");
            if (g == null) return;
            String query = c.str("query");
            boolean nonAdmin = c.bool("nonAdmin");
            JsonArray members = new JsonArray();
            g.members.forEach((id, type) -> {
                if (userName(c, id).contains(query) && !(nonAdmin && type >= ADMIN)) members.add(member(c, id, type));
            });
            JsonObject o = new JsonObject();
            o.add("members", members);
            o.addProperty("memberCount", g.members.size());
            o.addProperty("memberLimit", g.memberLimit);
            o.addProperty("type", g.members.get(u.id));
            c.ok(o);
        }
    }

    private void deleteMembers(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            Group g = joined(c, u, "groupId");
            if (g == null) return;
            int mine = g.members.get(u.id);
            for (String id : strings(c, "userIds")) {
                Integer role = g.members.get(id);
                if (role == null || role >= mine || mine < ADMIN) {
                    c.fail(NO_PERMISSION, "no permission to remove this member");
                    return;
                }
            }
            strings(c, "userIds").forEach(g.members::remove);
            c.ok();
        }
    }

    private void setAdmins(Call c, boolean add) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            Group g = joined(c, u, "groupId");
            if (g == null) return;
            if (g.members.get(u.id) != CREATOR) {
                c.fail(NO_PERMISSION, "only the creator appoints administrators");
                return;
            }
            List<String> ids = add ? Collections.singletonList(c.str("userId")) : strings(c, "userIds");
            for (String id : ids) {
                Integer role = g.members.get(id);
                if (role == null || role == CREATOR) {
                    c.fail(3, "not an ordinary member");
                    return;
                }
            }
            ids.forEach(id -> g.members.put(id, add ? ADMIN : MEMBER));
            c.ok();
        }
    }

    private void invite(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            Group g = joined(c, u, "groupId");
            if (g == null) return;
            if (!g.allowInviting && !isAdmin(g, u)) {
                c.fail(NO_PERMISSION, "members may not invite");
                return;
            }
            Store.User invitee = c.store.userByPhone(c.str("phone"), false);
            if (invitee == null) {
                c.fail(10, "no user with this phone number");
                return;
            }
            if (g.members.containsKey(invitee.id)) {
                c.fail(3, "already in the group");
                return;
            }
            state(c).messages.add(0, new Message(g.id, invitee.id, u.id, INVITATION, "", true));
            c.ok();
        }
    }

    private JsonObject message(Call c, Message m) {
        Group g = state(c).groups.get(m.groupId);
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("cover", g == null ? "" : g.cover);
        o.addProperty("createTime", m.createTime);
        o.addProperty("groupId", m.groupId);
        o.addProperty("groupName", g == null ? "" : g.name);
        o.addProperty("message", m.text);
        o.addProperty("needConfirm", m.open && m.type != NOTICE);
        o.addProperty("needRejectReason", m.type == JOIN_REQUEST);
        o.addProperty("title", g == null ? "" : g.name);
        o.addProperty("type", m.type);
        o.addProperty("userId", m.fromUserId);
        o.addProperty("username", userName(c, m.fromUserId));
        return o;
    }

    private void messages(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            List<Message> mine = new ArrayList<>();
            for (Message m : state(c).messages) if (m.toUserId.equals(u.id)) mine.add(m);
            JsonArray a = new JsonArray();
            for (Message m : after(mine, m -> m.id, c.str("lastId"))) a.add(message(c, m));
            JsonObject o = new JsonObject();
            o.add("gmessages", a);
            c.ok(o);
        }
    }

    private void answer(Call c, boolean agree) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            Message m = null;
            for (Message x : state(c).messages) if (x.id.equals(c.str("gmessageId")) && x.toUserId.equals(u.id)) m = x;
            Group g = m == null ? null : state(c).groups.get(m.groupId);
            if (m == null || !m.open || m.type == NOTICE || g == null) {
                c.fail(3, "no open message of this id");
                return;
            }
            String joiner = m.type == JOIN_REQUEST ? m.fromUserId : u.id;
            // Every administrator got the same request: the first answer closes them all.
            for (Message x : state(c).messages) {
                if (x.groupId.equals(m.groupId) && x.type == m.type && x.fromUserId.equals(m.fromUserId)) x.open = false;
            }
            if (agree && !g.members.containsKey(joiner)) {
                g.members.put(joiner, MEMBER);
                g.updateTime = System.currentTimeMillis() / 1000;
            }
            String text = (agree ? "agreed" : "refused") + (agree || c.str("reason").isEmpty() ? "" : ": " + c.str("reason"));
            state(c).messages.add(0, new Message(g.id, m.fromUserId, u.id, NOTICE, text, false));
            c.ok();
        }
    }

    private void records(Call c, boolean ofFile) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            List<Record> list = new ArrayList<>();
            for (Record r : state(c).records) {
                Group g = state(c).groups.get(r.groupId);
                boolean match = ofFile ? r.file.id.equals(c.str("gfileId")) : r.groupId.equals(c.str("groupId"));
                if (match && g != null && g.members.containsKey(u.id)) list.add(r);
            }
            JsonArray a = new JsonArray();
            for (Record r : after(list, r -> r.id, c.str("lastId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", r.id);
                o.addProperty("cover", r.file.cover);
                o.addProperty("createTime", r.createTime);
                o.addProperty("dstId", r.file.parentId);
                o.addProperty("dstName", "");
                o.addProperty("gfileId", r.file.id);
                o.addProperty("gmapId", r.file.gmapId);
                o.addProperty("groupId", r.groupId);
                o.addProperty("isMember", false);
                o.addProperty("name", r.file.name);
                o.addProperty("operation", r.operation);
                o.addProperty("subtitle", r.file.subtitle);
                o.addProperty("tab", r.file.tab);
                o.addProperty("type", r.file.type);
                o.addProperty("userAvatar", avatar(c, r.userId));
                o.addProperty("userId", r.userId);
                o.addProperty("username", userName(c, r.userId));
                a.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("records", a);
            c.ok(o);
        }
    }

    /** Keeps a report on a group, or on a live file or comment of a group, with the community's reports. */
    private void report(Call c, String key) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            String id = c.str(key);
            String groupId = key.equals("groupId") ? id : "";
            GFile f = state(c).files.get(id);
            if (key.equals("gfileId") && f != null && !f.deleted) groupId = f.groupId;
            for (Comment cm : state(c).comments) {
                if (key.equals("gcommentId") && cm.id.equals(id)) groupId = cm.groupId;
            }
            if (!state(c).groups.containsKey(groupId) || c.str("reason").isEmpty()) {
                c.fail(3, "invalid report");
                return;
            }
            c.store.community.reports.add(new Community.Report(u.id, id, c.str("reason")));
        }
        c.ok();
    }

    // endregion

    // region comments

    private JsonObject comment(Call c, Comment cm, Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", cm.id);
        o.addProperty("createTime", cm.createTime);
        o.addProperty("replyTo", cm.replyTo);
        o.addProperty("content", cm.content);
        o.addProperty("userId", cm.userId);
        o.addProperty("userAvatar", avatar(c, cm.userId));
        o.addProperty("username", userName(c, cm.userId));
        o.addProperty("voteCount", cm.voters.size());
        o.addProperty("voted", cm.voters.contains(u.id));
        JsonArray replies = new JsonArray();
        int count = 0;
        for (Comment r : state(c).comments) {
            if (r.replyTo.equals(cm.id) && !cm.replyTo.equals(cm.id)) {
                count++;
                if (replies.size() < 2) replies.add(comment(c, r, u));
            }
        }
        o.addProperty("replyCount", count);
        o.add("topReplies", replies);
        return o;
    }

    private void comments(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            Group g = joined(c, u, "groupId");
            if (g == null) return;
            List<Comment> list = new ArrayList<>();
            for (Comment cm : state(c).comments) if (cm.groupId.equals(g.id) && cm.replyTo.equals(c.str("replyTo"))) list.add(cm);
            JsonArray a = new JsonArray();
            for (Comment cm : after(list, x -> x.id, c.str("lastId"))) a.add(comment(c, cm, u));
            JsonObject o = new JsonObject();
            o.add("gcomments", a);
            c.ok(o);
        }
    }

    private void comment(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            Group g = joined(c, u, "groupId");
            if (g == null) return;
            if (!allowed(g, u, g.allowComment)) {
                c.fail(NO_PERMISSION, "comments are closed");
                return;
            }
            if (c.str("content").trim().isEmpty()) {
                c.fail(3, "empty comment");
                return;
            }
            Comment cm = new Comment(g.id, u.id, c.str("replyTo"), c.str("content"));
            state(c).comments.add(0, cm);
            c.ok(comment(c, cm, u));
        }
    }

    private void deleteComment(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            String id = c.str("commentId");
            boolean removed = state(c).comments.removeIf(cm -> cm.id.equals(id) && cm.userId.equals(u.id));
            if (!removed) {
                c.fail(3, "no comment of yours with this id");
                return;
            }
            c.ok();
        }
    }

    private void vote(Call c, boolean up) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            for (Comment cm : state(c).comments) {
                if (cm.id.equals(c.str("gcommentId"))) {
                    cm.voters.remove(u.id);
                    if (up) cm.voters.add(u.id);
                    c.ok();
                    return;
                }
            }
            c.fail(3, "no such comment");
        }
    }

    // endregion

    // region files and maps

    private JsonObject file(Call c, GFile f) {
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.addProperty("cover", f.cover);
        o.addProperty("createTime", f.createTime);
        o.addProperty("gmapId", f.gmapId);
        o.addProperty("modifyTime", f.modifyTime);
        o.addProperty("name", f.name);
        o.addProperty("size", size(f.size));
        o.addProperty("subtitle", f.subtitle);
        o.addProperty("type", f.type);
        o.addProperty("userId", f.userId);
        o.addProperty("username", userName(c, f.userId));
        o.addProperty("ext", f.ext);
        o.addProperty("isTop", f.top);
        int children = 0;
        for (GFile x : state(c).files.values()) if (!x.deleted && x.parentId.equals(f.id)) children++;
        o.addProperty("gmapNum", children);
        return o;
    }

    private List<GFile> children(Call c, Group g, int tab, String parentId) {
        List<GFile> list = new ArrayList<>();
        for (GFile f : state(c).files.values()) {
            if (f.groupId.equals(g.id) && f.tab == tab && !f.deleted && f.parentId.equals(parentId)) list.add(f);
        }
        list.sort(Comparator.<GFile, Boolean>comparing(f -> !f.top).thenComparing(f -> f.type != DIR).thenComparing(f -> -f.createTime));
        return list;
    }

    private void listFiles(Call c, boolean search) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            Group g = joined(c, u, "groupId");
            if (g == null) return;
            List<GFile> list;
            if (search) {
                list = new ArrayList<>();
                for (GFile f : state(c).files.values()) {
                    if (f.groupId.equals(g.id) && f.tab == c.num("tab") && !f.deleted && f.name.contains(c.str("query"))) list.add(f);
                }
            } else {
                list = children(c, g, c.num("tab"), c.str("parentId"));
            }
            int page = Math.max(1, c.num("page"));
            int pages = Math.max(1, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            JsonArray a = new JsonArray();
            list.subList(Math.min((page - 1) * PAGE_SIZE, list.size()), Math.min(page * PAGE_SIZE, list.size())).forEach(f -> a.add(file(c, f)));
            long used = used(c, g);
            int maps = 0;
            for (GFile f : state(c).files.values()) if (f.groupId.equals(g.id) && f.type == GMAP && !f.deleted) maps++;
            JsonObject o = new JsonObject();
            o.add("gfiles", a);
            o.addProperty("percent", (int) (used * 100 / g.storageTotal));
            o.addProperty("storageTotal", size(g.storageTotal));
            o.addProperty("storageUse", size(used));
            o.addProperty("totalNum", list.size());
            o.addProperty("totalPage", pages);
            o.addProperty("showUpgradeButton", isAdmin(g, u));
            o.addProperty("gmapNum", String.valueOf(maps));
            c.ok(o);
        }
    }

    private void listDirs(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            Group g = joined(c, u, "groupId");
            if (g == null) return;
            JsonArray a = new JsonArray();
            List<GFile> dirs = new ArrayList<>();
            for (GFile f : children(c, g, c.num("tab"), c.str("parentId"))) if (f.type == DIR) dirs.add(f);
            dirs.forEach(f -> a.add(file(c, f)));
            GFile parent = state(c).files.get(c.str("parentId"));
            JsonObject o = new JsonObject();
            o.add("gdirs", a);
            o.addProperty("path", parent == null ? "/" : parent.name);
            o.addProperty("totalNum", dirs.size());
            o.addProperty("totalPage", 1);
            o.addProperty("upperId", parent == null ? "" : parent.parentId);
            c.ok(o);
        }
    }

    /** A parent must be the root ("") or a live folder of the same group and tab. */
    private static boolean validParent(Call c, Group g, int tab, String parentId) throws Exception {
        GFile p = parentId.isEmpty() ? null : state(c).files.get(parentId);
        if (!parentId.isEmpty() && (p == null || p.deleted || p.type != DIR || !p.groupId.equals(g.id) || p.tab != tab)) {
            c.fail(3, "no such folder");
            return false;
        }
        return true;
    }

    private boolean mayCreate(Call c, Group g, Store.User u, long bytes) throws Exception {
        if (!allowed(g, u, g.allowCreating)) {
            c.fail(NO_PERMISSION, "no permission to create files");
            return false;
        }
        if (used(c, g) + bytes > g.storageTotal) {
            c.fail(GROUP_SPACE_FULL, "the group's storage is full");
            return false;
        }
        return true;
    }

    private void newDir(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            Group g = joined(c, u, "groupId");
            if (g == null || !validParent(c, g, c.num("tab"), c.str("parentId")) || !mayCreate(c, g, u, 0)) return;
            if (c.str("name").trim().isEmpty()) {
                c.fail(3, "empty name");
                return;
            }
            GFile f = new GFile(g.id, u.id, c.num("tab"), DIR, c.str("parentId"), c.str("name"));
            state(c).files.put(f.id, f);
            record(c, u, f, 0);
            c.ok(file(c, f));
        }
    }

    private GFile addMap(Call c, Group g, Store.User u, String parentId, String name, String content, int type) {
        GFile f = new GFile(g.id, u.id, 0, GMAP, parentId, name);
        GMap m = new GMap();
        m.gfileId = f.id;
        m.content = content;
        m.type = type;
        f.gmapId = m.id;
        state(c).files.put(f.id, f);
        state(c).maps.put(m.id, m);
        record(c, u, f, 0);
        return f;
    }

    private void newGMap(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            Group g = joined(c, u, "groupId");
            if (g == null || !validParent(c, g, 0, c.str("parentId")) || !mayCreate(c, g, u, 0)) return;
            GFile f = addMap(c, g, u, c.str("parentId"), c.str("name"), c.str("content"), c.num("type"));
            GMap m = state(c).maps.get(f.gmapId);
            m.mindDisplayType = c.num("mindDisplayType");
            m.nodeLayoutType = c.num("nodeLayoutType");
            m.lineLayout = c.num("lineLayout");
            m.styleIndex = c.num("styleIndex");
            JsonObject o = new JsonObject();
            o.addProperty("gfileId", f.id);
            o.addProperty("gmapId", m.id);
            c.ok(o);
        }
    }

    /** The live file of gfileId in a group the user is in, or null after answering. */
    private static GFile gfile(Call c, Store.User u) throws Exception {
        GFile f = state(c).files.get(c.str("gfileId"));
        Group g = f == null ? null : state(c).groups.get(f.groupId);
        if (f == null || f.deleted || g == null || !g.members.containsKey(u.id)) {
            c.fail(3, "no such file");
            return null;
        }
        return f;
    }

    private void deleteFile(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            GFile f = gfile(c, u);
            if (f == null) return;
            Group g = state(c).groups.get(f.groupId);
            if (!f.userId.equals(u.id) && !allowed(g, u, g.allowDeleting)) {
                c.fail(NO_PERMISSION, "no permission to delete");
                return;
            }
            f.deleted = true;
            for (GFile x : state(c).files.values()) if (x.parentId.equals(f.id)) x.deleted = true;
            record(c, u, f, 4);
            c.ok();
        }
    }

    private void renameFile(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            GFile f = gfile(c, u);
            if (f == null) return;
            if (c.str("toName").trim().isEmpty()) {
                c.fail(3, "empty name");
                return;
            }
            f.name = c.str("toName");
            f.modifyTime = System.currentTimeMillis() / 1000;
            record(c, u, f, 2);
            c.ok();
        }
    }

    private void pinFile(Call c, boolean top) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            GFile f = gfile(c, u);
            if (f == null) return;
            f.top = top;
            c.ok();
        }
    }

    private void moveFile(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            GFile f = gfile(c, u);
            if (f == null) return;
            Group g = state(c).groups.get(f.groupId);
            String dst = c.str("dstId");
            if (!validParent(c, g, f.tab, dst)) return;
            for (String p = dst; !p.isEmpty(); p = state(c).files.get(p).parentId) {
                if (p.equals(f.id)) {
                    c.fail(3, "a folder cannot move into itself");
                    return;
                }
            }
            f.parentId = dst;
            record(c, u, f, 3);
            c.ok();
        }
    }

    private void fileInfo(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            GFile f = gfile(c, u);
            if (f == null) return;
            Group g = state(c).groups.get(f.groupId);
            JsonObject o = new JsonObject();
            o.addProperty("allowSave", allowed(g, u, g.allowSave));
            o.addProperty("createTime", f.createTime);
            o.addProperty("ext", f.ext);
            o.addProperty("groupId", f.groupId);
            o.addProperty("id", f.id);
            o.addProperty("isMember", false);
            o.addProperty("name", f.name);
            o.addProperty("parentId", f.parentId);
            o.addProperty("size", size(f.size));
            o.addProperty("subtitle", f.subtitle);
            o.addProperty("url", "http://" + c.header("Host") + "/" + f.url);
            o.addProperty("userAvatar", avatar(c, f.userId));
            o.addProperty("userId", f.userId);
            o.addProperty("username", userName(c, f.userId));
            c.ok(o);
        }
    }

    /** The map of gmapId in a group the user is in, or null after answering. */
    private static GMap gmap(Call c, Store.User u) throws Exception {
        GMap m = state(c).maps.get(c.str("gmapId"));
        GFile f = m == null ? null : state(c).files.get(m.gfileId);
        Group g = f == null ? null : state(c).groups.get(f.groupId);
        if (m == null || f.deleted || g == null || !g.members.containsKey(u.id)) {
            c.fail(3, "no such map");
            return null;
        }
        return m;
    }

    private void getGMap(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            GMap m = gmap(c, u);
            if (m == null) return;
            GFile f = state(c).files.get(m.gfileId);
            Group g = state(c).groups.get(f.groupId);
            boolean editable = allowed(g, u, g.allowEditing) && (m.editor.isEmpty() || m.editor.equals(u.id));
            if (editable) m.editor = u.id;
            SheetApi.Page page = otherSheet(c, m);
            String content = page == null ? m.content : page.content;
            JsonObject o = new JsonObject();
            o.addProperty("allowSave", allowed(g, u, g.allowSave));
            o.addProperty("allowSaveImage", allowed(g, u, g.allowSaveImagePDF));
            o.addProperty("allowSavePDF", allowed(g, u, g.allowSaveImagePDF));
            o.addProperty("allowShareToCrisps", g.allowShareToCrisps);
            o.addProperty("audio", "");
            o.addProperty("audioDuration", "0");
            o.addProperty("content", content);
            o.addProperty("createTime", f.createTime);
            o.addProperty("editable", editable);
            o.addProperty("gfileId", f.id);
            o.addProperty("id", m.id);
            o.addProperty("isEmpty", content.isEmpty());
            o.addProperty("lineLayout", m.lineLayout);
            o.addProperty("mindDisplayType", m.mindDisplayType);
            o.addProperty("name", f.name);
            o.addProperty("nodeLayoutType", m.nodeLayoutType);
            o.addProperty("status", editable ? "editing" : "locked");
            o.addProperty("styleIndex", m.styleIndex);
            o.addProperty("type", m.type);
            o.addProperty("updateTime", f.modifyTime);
            o.addProperty("cover", f.cover);
            o.addProperty("userId", f.userId);
            o.addProperty("requestorType", g.members.get(u.id));
            c.ok(o);
        }
    }

    private void saveGMap(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            GMap m = gmap(c, u);
            if (m == null) return;
            GFile f = state(c).files.get(m.gfileId);
            Group g = state(c).groups.get(f.groupId);
            if (!allowed(g, u, g.allowEditing) || !(m.editor.isEmpty() || m.editor.equals(u.id))) {
                c.fail(NO_PERMISSION, "the map is being edited by someone else or editing is not allowed");
                return;
            }
            SheetApi.Page page = otherSheet(c, m);
            if (used(c, g) - (page == null ? m.content : page.content).length() + c.str("content").length() > g.storageTotal) {
                c.fail(GROUP_SPACE_FULL, "the group's storage is full");
                return;
            }
            if (page != null) page.content = c.str("content");
            else m.content = c.str("content");
            if (page == null && !c.str("name").isEmpty()) f.name = c.str("name");
            f.subtitle = c.str("subtitle");
            if (!c.str("cover").isEmpty()) f.cover = c.str("cover");
            f.modifyTime = System.currentTimeMillis() / 1000;
            record(c, u, f, 1);
            c.ok();
        }
    }

    private void finishGMap(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            GMap m = gmap(c, u);
            if (m == null) return;
            if (m.editor.equals(u.id)) m.editor = "";
            c.ok();
        }
    }

    private void saveToMine(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            GMap m = gmap(c, u);
            if (m == null) return;
            GFile f = state(c).files.get(m.gfileId);
            Group g = state(c).groups.get(f.groupId);
            if (!allowed(g, u, g.allowSave)) {
                c.fail(NO_PERMISSION, "saving is not allowed in this group");
                return;
            }
            Store.Entity e = new Store.Entity(u.id, "", false, f.name);
            e.cover = f.cover;
            e.subtitle = f.subtitle;
            e.type = m.type;
            Store.MindMap copy = new Store.MindMap();
            copy.entityId = e.id;
            copy.name = f.name;
            copy.content = m.content;
            copy.type = m.type;
            e.mindMapId = copy.id;
            c.store.add(copy);
            c.store.add(e);
            c.ok();
        }
    }

    private void importMap(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            Group g = joined(c, u, "groupId");
            if (g == null || !validParent(c, g, 0, c.str("parentId"))) return;
            Store.MindMap mine = c.store.maps.get(c.str("mindMapId"));
            Store.Entity e = mine == null ? null : c.store.entities.get(mine.entityId);
            if (e == null || e.deleted || !e.ownerId.equals(u.id)) {
                c.fail(3, "no such map of yours");
                return;
            }
            if (!mayCreate(c, g, u, mine.content == null ? 0 : mine.content.length())) return;
            GFile f = addMap(c, g, u, c.str("parentId"), e.name, mine.content == null ? "" : mine.content, mine.type);
            f.cover = e.cover;
            f.subtitle = e.subtitle;
            JsonObject o = new JsonObject();
            o.addProperty("gfileId", f.id);
            o.addProperty("gmapId", f.gmapId);
            c.ok(o);
        }
    }

    private void uploadFile(Call c) throws Exception {
        // The upload signs with the upload salt, as the other uploads do.
        if (!c.signed(FileApi.UPLOAD_SECRETS)) return;
        Store.User u = c.user();
        if (u == null) return;
        Multipart form = new Multipart(c);
        synchronized (c.store) {
            Group g = state(c).groups.get(form.text("Group-Id"));
            if (g == null || !g.members.containsKey(u.id)) {
                c.fail(3, "no such group");
                return;
            }
            String parentId = form.text("Parent-Id");
            byte[] data = form.file("File");
            if (data == null || !validParent(c, g, 1, parentId) || !mayCreate(c, g, u, data.length)) return;
            String name = java.net.URLDecoder.decode(form.fileName("File"), "UTF-8");
            GFile f = new GFile(g.id, u.id, 1, DOCUMENT, parentId, name);
            f.size = data.length;
            f.ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
            f.url = "r/gfiles/" + f.id + "/" + f.id + f.ext;
            c.store.putFile(f.url, "application/octet-stream", data);
            state(c).files.put(f.id, f);
            record(c, u, f, 0);
            JsonObject o = new JsonObject();
            o.addProperty("gfileId", f.id);
            o.addProperty("desc", "");
            c.ok(o);
        }
    }

    // endregion

    // region sheet pages of a group map

    /**
     * The pages of the group map under key (the map's own page first, with the map's id; its
     * content stays the map's), or null after answering; a change also needs the editing right
     * and the map's edit lock, as save-gmap does.
     */
    private static List<SheetApi.Page> sheets(Call c, Store.User u, String key, boolean change) throws Exception {
        GMap m = state(c).maps.get(c.str(key));
        GFile f = m == null ? null : state(c).files.get(m.gfileId);
        Group g = f == null ? null : state(c).groups.get(f.groupId);
        if (m == null || f.deleted || g == null || !g.members.containsKey(u.id) || c.json().has("groupId") && !g.id.equals(c.str("groupId"))) {
            c.fail(3, "no such map");
            return null;
        }
        if (change && (!allowed(g, u, g.allowEditing) || !(m.editor.isEmpty() || m.editor.equals(u.id)))) {
            c.fail(NO_PERMISSION, "the map is being edited by someone else or editing is not allowed");
            return null;
        }
        return state(c).sheets.computeIfAbsent(m.id, id -> new ArrayList<>(Collections.singletonList(new SheetApi.Page(id, id, f.name))));
    }

    /** The page of sheetId of the map when it is another than the map's own (get-gmap and save-gmap name the open page), else null. */
    private static SheetApi.Page otherSheet(Call c, GMap m) throws Exception {
        for (SheetApi.Page p : state(c).sheets.getOrDefault(m.id, Collections.emptyList())) if (!p.id.equals(m.id) && p.id.equals(c.str("sheetId"))) return p;
        return null;
    }

    /** The signed-in user's pages of the group map under key, for SheetApi's page routes. */
    private static List<SheetApi.Page> openSheets(Call c, String key, boolean change) throws Exception {
        Store.User u = me(c);
        if (u == null) return null;
        synchronized (c.store) {
            return sheets(c, u, key, change);
        }
    }

    /** Whether the group of the page's map has room for more bytes, else false after answering. */
    private static boolean fits(Call c, SheetApi.Page p, long more) throws Exception {
        Group g = state(c).groups.get(state(c).files.get(state(c).maps.get(p.rootId).gfileId).groupId);
        if (used(c, g) + more > g.storageTotal) {
            c.fail(GROUP_SPACE_FULL, "the group's storage is full");
            return false;
        }
        return true;
    }

    /** A copy of the page, right after it. */
    private void copySheet(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            List<SheetApi.Page> pages = sheets(c, u, "rootId", true);
            SheetApi.Page p = pages == null ? null : SheetApi.page(c, pages, c.str("sheetId"));
            String content = p == null ? "" : p.id.equals(p.rootId) ? state(c).maps.get(p.rootId).content : p.content;
            if (p == null || !fits(c, p, content.length())) return;
            SheetApi.Page copy = new SheetApi.Page(Store.newId(), p.rootId, p.name);
            copy.cover = p.cover;
            copy.content = content;
            pages.add(pages.indexOf(p) + 1, copy);
            c.ok(SheetApi.json(pages, copy));
        }
    }

    /** The page's content and cover (its name stays); the map's own page saves into the map. */
    private void saveSheet(Call c) throws Exception {
        Store.User u = me(c);
        if (u == null) return;
        synchronized (c.store) {
            List<SheetApi.Page> pages = sheets(c, u, "gmapId", true);
            SheetApi.Page p = pages == null ? null : SheetApi.page(c, pages, c.str("sheetId"));
            if (p == null) return;
            GMap m = state(c).maps.get(p.rootId);
            boolean own = p.id.equals(p.rootId);
            if (!fits(c, p, c.str("content").length() - (own ? m.content : p.content).length())) return;
            if (own) m.content = c.str("content");
            else p.content = c.str("content");
            p.cover = c.str("cover");
            GFile f = state(c).files.get(m.gfileId);
            f.modifyTime = System.currentTimeMillis() / 1000;
            record(c, u, f, 1);
            c.ok();
        }
    }

    // endregion
    // region helpers of the stand-in itself

    /** A 64 x 64 PNG of one colour (a group cover the server hands out). */
    static byte[] solidPng(java.awt.Color colour) throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(colour);
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The parts of a multipart/form-data body: text fields, and files with their names. */
    static final class Multipart {
        private final Map<String, byte[]> parts = new LinkedHashMap<>();
        private final Map<String, String> fileNames = new LinkedHashMap<>();

        Multipart(Call c) throws java.io.IOException {
            String type = String.valueOf(c.header("Content-Type"));
            int at = type.indexOf("boundary=");
            if (at < 0) return;
            byte[] body = c.bytes();
            byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
            int start = indexOf(body, boundary, 0);
            while (start >= 0) {
                int headersAt = start + boundary.length + 2;
                int next = indexOf(body, boundary, headersAt);
                if (next < 0) break;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), headersAt);
                if (headersEnd < 0 || headersEnd > next) break;
                String headers = new String(body, headersAt, headersEnd - headersAt, java.nio.charset.StandardCharsets.UTF_8);
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                    parts.put(name.group(1), data);
                    java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                    if (file.find()) fileNames.put(name.group(1), file.group(1));
                }
                start = next;
            }
        }

        private static int indexOf(byte[] data, byte[] part, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
                for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
                return i;
            }
            return -1;
        }

        String text(String name) {
            byte[] data = parts.get(name);
            return data == null ? "" : new String(data, java.nio.charset.StandardCharsets.UTF_8);
        }

        byte[] file(String name) {
            return fileNames.containsKey(name) ? parts.get(name) : null;
        }

        String fileName(String name) {
            return fileNames.getOrDefault(name, "");
        }
    }

    // endregion
}
