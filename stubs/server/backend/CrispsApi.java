/*
 * Part of the backend stand-in (not part of the app): crisps/* — the community: publish a map,
 * feeds (recommended, boiling point, by tag, search), categories and tags, views, votes,
 * collecting, comments and reports. State: Store.community.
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

final class CrispsApi extends Api {

    static final int PAGE_SIZE = 20;

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("crisps/share", this::share);
        routes.put("crisps/delete", this::delete);
        routes.put("crisps/home", this::home);
        routes.put("crisps/pull-feed", c -> feed(c, ""));
        routes.put("crisps/query-feed", c -> feed(c, c.str("lastId")));
        routes.put("crisps/boiling-home", this::boilingHome);
        routes.put("crisps/tag-page", c -> tagPage(c, c.num("type")));
        routes.put("crisps/get-tag-page", c -> tagPage(c, 1));
        routes.put("crisps/search-all", c -> search(c, c.num("type")));
        routes.put("crisps/search", c -> search(c, 1));
        routes.put("crisps/list-hot-search", this::hotSearch);
        routes.put("crisps/list-tags", c -> tags(c, false));
        routes.put("crisps/dropdown-tag-page", c -> tags(c, true));
        routes.put("crisps/modify-dropdown-tags", this::modifyDropdownTags);
        routes.put("crisps/new-tag", this::newTag);
        routes.put("crisps/follow-tag", c -> follow(c, true));
        routes.put("crisps/unfollow-tag", c -> follow(c, false));
        routes.put("crisps/view", this::view);
        routes.put("crisps/vote-crisps", c -> vote(c, true));
        routes.put("crisps/unvote-crisps", c -> vote(c, false));
        routes.put("crisps/collect", this::collect);
        routes.put("crisps/uncollect", this::uncollect);
        routes.put("crisps/not-interested", this::notInterested);
        routes.put("crisps/report-crisps", c -> report(c, "crispsId"));
        routes.put("crisps/report-comment", c -> report(c, "commentId"));
        routes.put("crisps/comment", this::comment);
        routes.put("crisps/query-comments", this::queryComments);
        routes.put("crisps/delete-comment", this::deleteComment);
        routes.put("template/use-template", this::use);
    }

    /** Result code when the user has too few M-beans. */
    static final int M_BEAN_DEFICIENCY = 152;

    // region helpers

    /** The logged-in user, or null for a visitor (browsing needs no login). */
    static Store.User viewer(Call c) {
        return c.store.userByToken(c.header("Authorization"));
    }

    static boolean isMember(Store.User user) {
        return user != null && user.memberExpire > System.currentTimeMillis() / 1000;
    }

    /** Answers code 3 and gives null unless the crisp exists and the viewer may see it. */
    private static Community.Crisp crisp(Call c, Store.User viewer) throws Exception {
        Community.Crisp crisp = c.store.community.crisps.get(c.str("crispsId"));
        if (crisp == null || (crisp.isPrivate && (viewer == null || !viewer.id.equals(crisp.ownerId)))) {
            c.fail(3, "no such crisps");
            return null;
        }
        return crisp;
    }

    static JsonObject comment(Call c, Community.Comment comment) {
        Store.User author = c.store.userById(comment.userId);
        Store.User at = comment.atUserId.isEmpty() ? null : c.store.userById(comment.atUserId);
        JsonObject o = new JsonObject();
        o.addProperty("id", comment.id);
        o.addProperty("toCommentId", comment.toCommentId);
        o.addProperty("userId", comment.userId);
        o.addProperty("username", author == null ? "" : author.username);
        o.addProperty("userAvatar", author == null ? "" : author.avatar);
        o.addProperty("isMember", isMember(author));
        o.addProperty("atId", comment.atUserId);
        o.addProperty("atUsername", at == null ? "" : at.username);
        o.addProperty("voteCount", 0);
        o.addProperty("voted", false);
        o.addProperty("content", comment.content);
        o.addProperty("createTime", comment.createTime);
        return o;
    }

    /** The top-level comments of a crisp, newest first. */
    private static List<Community.Comment> topComments(Community community, String crispsId) {
        List<Community.Comment> list = new ArrayList<>();
        for (Community.Comment comment : community.comments.values()) {
            if (comment.crispsId.equals(crispsId) && comment.toCommentId.isEmpty()) {
                list.add(0, comment);
            }
        }
        return list;
    }

    /** One crisp as the feeds list it (CrispsFeed / CrispsFeedData). */
    static JsonObject feed(Call c, Community.Crisp crisp, Store.User viewer) {
        Community community = c.store.community;
        Store.User owner = c.store.userById(crisp.ownerId);
        JsonObject o = new JsonObject();
        o.addProperty("id", crisp.id);
        o.addProperty("userId", crisp.ownerId);
        o.addProperty("username", owner == null ? "" : owner.username);
        o.addProperty("userAvatar", owner == null ? "" : owner.avatar);
        o.addProperty("isMember", isMember(owner));
        o.addProperty("isAudio", !crisp.audio.isEmpty());
        o.addProperty("cover", crisp.cover);
        o.addProperty("title", crisp.title);
        o.addProperty("subtitle", crisp.subtitle);
        JsonArray tags = Community.idNames(crisp.tagIds, community.tags);
        o.add("tags", tags);
        JsonArray publicTags = new JsonArray();
        for (JsonElement tag : tags) {
            publicTags.add(tag.getAsJsonObject().get("name"));
        }
        o.add("publicTags", publicTags);
        o.addProperty("viewCount", crisp.viewCount);
        o.addProperty("voteCount", crisp.voters.size());
        o.addProperty("commentCount", community.commentCount(crisp.id));
        o.addProperty("voted", viewer != null && crisp.voters.contains(viewer.id));
        JsonArray top = new JsonArray();
        for (Community.Comment comment : Community.page(topComments(community, crisp.id), x -> x.id, "", 2)) {
            top.add(comment(c, comment));
        }
        o.add("topComments", top);
        o.addProperty("createTime", crisp.createTime);
        o.addProperty("isUsable", crisp.usable);
        o.addProperty("mbeansRequired", crisp.mbeansRequired);
        return o;
    }

    private static JsonArray feeds(Call c, List<Community.Crisp> crisps, Store.User viewer) {
        JsonArray array = new JsonArray();
        for (Community.Crisp crisp : crisps) {
            array.add(feed(c, crisp, viewer));
        }
        return array;
    }

    /** Public crisps the viewer has not hidden. */
    private static List<Community.Crisp> visible(Community community, Store.User viewer) {
        List<Community.Crisp> list = community.publicCrisps();
        if (viewer != null && community.notInterested.containsKey(viewer.id)) {
            list.removeIf(x -> community.notInterested.get(viewer.id).contains(x.id));
        }
        return list;
    }

    private static JsonObject tagJson(Community.Tag tag) {
        JsonObject o = new JsonObject();
        o.addProperty("id", tag.id);
        o.addProperty("name", tag.name);
        return o;
    }

    private static JsonArray kinds(Community community, boolean withIcon) {
        JsonArray array = new JsonArray();
        for (Community.Kind kind : community.kinds.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", kind.id);
            o.addProperty("name", kind.name);
            if (withIcon) {
                o.addProperty("icon", kind.icon);
            }
            o.add("tags", Community.idNames(kind.tagIds, community.tags));
            array.add(o);
        }
        return array;
    }

    /** Tags by how many follow them and how many crisps carry them, most first. */
    private static List<Community.Tag> hotTags(Community community) {
        List<Community.Tag> list = new ArrayList<>(community.tags.values());
        list.sort(Comparator.comparingInt((Community.Tag t) -> {
            int n = t.followers.size();
            for (Community.Crisp crisp : community.publicCrisps()) {
                n += crisp.tagIds.contains(t.id) ? 1 : 0;
            }
            return -n;
        }));
        return list.subList(0, Math.min(10, list.size()));
    }

    /** Searchable share groups that pass the filter, most members first (GroupFeed). */
    private static List<JsonObject> groupFeeds(Call c, Store.User viewer, java.util.function.Predicate<GroupApi.Group> filter) {
        List<GroupApi.Group> list = new ArrayList<>();
        for (GroupApi.Group g : c.store.groups.groups.values()) {
            if (g.canBeSearched && filter.test(g)) {
                list.add(g);
            }
        }
        list.sort(Comparator.comparingInt((GroupApi.Group g) -> -g.members.size()));
        List<JsonObject> feeds = new ArrayList<>();
        for (GroupApi.Group g : list) {
            int gmaps = 0;
            for (GroupApi.GFile f : c.store.groups.files.values()) {
                gmaps += f.groupId.equals(g.id) && f.type == GroupApi.GMAP && !f.deleted ? 1 : 0;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", g.id);
            o.addProperty("name", g.name);
            o.addProperty("desc", g.desc);
            o.addProperty("cover", g.cover);
            o.addProperty("memberCount", g.members.size());
            o.addProperty("isJoined", viewer != null && g.members.containsKey(viewer.id));
            o.addProperty("gmapCount", gmaps);
            o.addProperty("needVerification", g.needVerification);
            o.addProperty("mbeansRequired", g.mbeansRequired);
            feeds.add(o);
        }
        return feeds;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    // endregion

    private void share(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store) {
            Store.MindMap map = c.store.maps.get(c.str("mindMapId"));
            Store.Entity entity = map == null ? null : c.store.entities.get(map.entityId);
            JsonArray tags = c.json().has("tags") && c.json().get("tags").isJsonArray() ? c.json().getAsJsonArray("tags") : new JsonArray();
            if (entity == null || !entity.ownerId.equals(user.id) || tags.size() == 0 || c.str("title").trim().isEmpty()) {
                c.fail(3, "incomplete input");
                return;
            }
            Community community = c.store.community;
            Community.Crisp crisp = new Community.Crisp(user.id);
            crisp.mindMapId = map.id;
            crisp.content = map.content;
            crisp.mindMapType = map.type;
            crisp.audio = map.audio;
            crisp.cover = c.str("cover");
            crisp.title = c.str("title");
            crisp.subtitle = c.str("subtitle");
            crisp.isPrivate = c.bool("isPrivate");
            crisp.commentable = c.bool("commentable");
            crisp.usable = c.bool("isUsable");
            crisp.mbeansRequired = c.json().has("mbeansRequired") ? c.json().get("mbeansRequired").getAsFloat() : 0;
            for (JsonElement tag : tags) {
                JsonObject t = tag.getAsJsonObject();
                String id = t.has("id") ? t.get("id").getAsString() : "";
                Community.Tag known = community.tags.get(id);
                Community.Kind kind = community.kinds.get(id);
                // The publish screen offers the categories: one picked files the map under the
                // category's tag of its own name.
                Community.Tag filed = known != null ? known : community.tagNamed(kind != null ? kind.name : t.get("name").getAsString());
                if (kind != null && !kind.tagIds.contains(filed.id)) {
                    kind.tagIds.add(filed.id);
                }
                crisp.tagIds.add(filed.id);
            }
            community.crisps.put(crisp.id, crisp);
        }
        c.ok();
    }

    private void delete(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store) {
            Community community = c.store.community;
            Community.Crisp crisp = crisp(c, user);
            if (crisp == null) return;
            if (!crisp.ownerId.equals(user.id)) {
                c.fail(3, "not your crisps");
                return;
            }
            community.crisps.remove(crisp.id);
            community.comments.values().removeIf(x -> x.crispsId.equals(crisp.id));
            community.items.values().removeIf(x -> x.type == Community.CRISPS && x.itemId.equals(crisp.id));
        }
        c.ok();
    }

    /** The crisps tab: categories, open groups and a page of crisps after the one named by kindId. */
    private void home(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User viewer = viewer(c);
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            Community community = c.store.community;
            o.add("topKinds", kinds(community, true));
            // Hot groups come with the first page only.
            o.add("groupFeeds", c.str("kindId").isEmpty() ? array(groupFeeds(c, viewer, g -> true)) : new JsonArray());
            o.add("crisps", feeds(c, Community.page(visible(community, viewer), x -> x.id, c.str("kindId"), PAGE_SIZE), viewer));
        }
        c.ok(o);
    }

    /** Recommended feed: crisps of the viewer's chosen tags (all crisps when none are chosen). */
    private void feed(Call c, String lastId) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User viewer = viewer(c);
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            Community community = c.store.community;
            List<Community.Crisp> list = visible(community, viewer);
            List<String> mine = viewer == null ? null : community.dropdownTags.get(viewer.id);
            if (mine != null && !mine.isEmpty()) {
                list.removeIf(x -> x.tagIds.stream().noneMatch(mine::contains));
            }
            o.add("crispsFeeds", feeds(c, Community.page(list, x -> x.id, lastId, PAGE_SIZE), viewer));
        }
        c.ok(o);
    }

    /** Boiling point: the most viewed crisps (of one tag when tagId is given). */
    private void boilingHome(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User viewer = viewer(c);
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            Community community = c.store.community;
            String tagId = c.str("tagId");
            List<Community.Crisp> list = visible(community, viewer);
            if (!tagId.isEmpty()) {
                list.removeIf(x -> !x.tagIds.contains(tagId));
            }
            list.sort(Comparator.comparingInt((Community.Crisp x) -> -x.viewCount));
            List<Community.Tag> hot = hotTags(community);
            o.addProperty("hotSearch", hot.isEmpty() ? "" : hot.get(0).name);
            JsonArray tags = new JsonArray();
            hot.forEach(t -> tags.add(tagJson(t)));
            o.add("tags", tags);
            JsonArray crisps = new JsonArray();
            for (Community.Crisp crisp : Community.page(list, x -> x.id, c.str("lastId"), PAGE_SIZE)) {
                JsonObject f = feed(c, crisp, viewer);
                JsonObject b = new JsonObject();
                for (String key : new String[]{"id", "cover", "title", "subtitle", "viewCount", "isAudio", "publicTags"}) {
                    b.add(key, f.get(key));
                }
                crisps.add(b);
            }
            o.add("crisps", crisps);
        }
        c.ok(o);
    }

    /** One tag's page: the tag, and its groups and/or crisps (type 0 both, 1 crisps, 2 groups). */
    private void tagPage(Call c, int type) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User viewer = viewer(c);
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            Community community = c.store.community;
            // An empty tagId (the "more" lists of the home feed) pages every group and crisp; a
            // category's id (the home feed's category strip) pages those of its tags.
            String tagId = c.str("tagId");
            Community.Kind kind = community.kinds.get(tagId);
            Community.Tag tag = tagId.isEmpty() ? new Community.Tag("") : kind != null ? new Community.Tag(kind.name) : community.tags.get(tagId);
            if (tag == null) {
                c.fail(3, "no such tag");
                return;
            }
            List<String> tagIds = kind != null ? kind.tagIds : java.util.Collections.singletonList(tagId);
            List<String> tagNames = new ArrayList<>();
            tagIds.forEach(id -> tagNames.add(community.tags.containsKey(id) ? community.tags.get(id).name : ""));
            o.addProperty("id", tagId);
            o.addProperty("name", tag.name);
            o.addProperty("image", kind != null ? kind.icon : tag.image);
            o.addProperty("desc", tag.desc);
            o.addProperty("followCount", tag.followers.size());
            o.addProperty("followed", viewer != null && tag.followers.contains(viewer.id));
            List<Community.Crisp> list = visible(community, viewer);
            list.removeIf(x -> !tagId.isEmpty() && x.tagIds.stream().noneMatch(tagIds::contains));
            List<JsonObject> groups = groupFeeds(c, viewer, g -> tagId.isEmpty() || g.tags.stream().anyMatch(tagNames::contains));
            o.add("groupFeeds", type == 1 ? new JsonArray() : array(Community.page(groups, g -> g.get("id").getAsString(), c.str("lastId"), PAGE_SIZE)));
            o.add("crispsFeeds", type == 2 ? new JsonArray() : feeds(c, Community.page(list, x -> x.id, c.str("lastId"), PAGE_SIZE), viewer));
        }
        c.ok(o);
    }

    /** Crisps whose title, subtitle or a tag contains the query (type 0 all, 1 crisps, 2 groups); pages start at 1. */
    private void search(Call c, int type) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User viewer = viewer(c);
        String query = c.str("query").trim().toLowerCase(Locale.ROOT);
        int page = Math.max(1, c.num("page"));
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            Community community = c.store.community;
            List<Community.Crisp> list = visible(community, viewer);
            list.removeIf(x -> {
                StringBuilder text = new StringBuilder(x.title + " " + x.subtitle);
                x.tagIds.forEach(id -> text.append(' ').append(community.tags.containsKey(id) ? community.tags.get(id).name : ""));
                return query.isEmpty() || !text.toString().toLowerCase(Locale.ROOT).contains(query);
            });
            if (type == 2) {
                list.clear();
            }
            List<JsonObject> groups = type == 1 || query.isEmpty() ? new ArrayList<>()
                    : groupFeeds(c, viewer, g -> g.name.toLowerCase(Locale.ROOT).contains(query) || g.code.equals(query));
            int from = Math.min((page - 1) * PAGE_SIZE, list.size());
            int groupFrom = Math.min((page - 1) * PAGE_SIZE, groups.size());
            int total = Math.max(list.size(), groups.size());
            o.addProperty("totalNum", list.size() + groups.size());
            o.addProperty("totalPage", (total + PAGE_SIZE - 1) / PAGE_SIZE);
            o.add("groupFeeds", array(groups.subList(groupFrom, Math.min(groupFrom + PAGE_SIZE, groups.size()))));
            o.add("crispsFeeds", feeds(c, list.subList(from, Math.min(from + PAGE_SIZE, list.size())), viewer));
        }
        c.ok(o);
    }

    private void hotSearch(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            List<Community.Tag> hot = hotTags(c.store.community);
            o.addProperty("hotSearch", hot.isEmpty() ? "" : hot.get(0).name);
            JsonArray tags = new JsonArray();
            hot.forEach(t -> tags.add(tagJson(t)));
            o.add("tags", tags);
        }
        c.ok(o);
    }

    /** The categories and their tags; with dropdown, also the viewer's chosen tags, else the prices. */
    private void tags(Call c, boolean dropdown) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User viewer = viewer(c);
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            Community community = c.store.community;
            o.addProperty("maxSelection", community.maxSelection);
            if (dropdown) {
                List<String> mine = viewer == null ? null : community.dropdownTags.get(viewer.id);
                o.add("myTags", Community.idNames(mine == null ? new ArrayList<>() : mine, community.tags));
            } else {
                JsonArray prices = new JsonArray();
                for (float price : community.mbeansOptions) {
                    prices.add(price);
                }
                o.add("mbeansOptions", prices);
            }
            o.add("kinds", kinds(community, false));
        }
        c.ok(o);
    }

    private void modifyDropdownTags(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store) {
            Community community = c.store.community;
            JsonArray tags = c.json().has("myTags") && c.json().get("myTags").isJsonArray() ? c.json().getAsJsonArray("myTags") : new JsonArray();
            if (tags.size() > community.maxSelection) {
                c.fail(3, "too many tags");
                return;
            }
            List<String> mine = new ArrayList<>();
            for (JsonElement tag : tags) {
                String id = tag.getAsJsonObject().get("id").getAsString();
                if (community.tags.containsKey(id) && !mine.contains(id)) {
                    mine.add(id);
                }
            }
            community.dropdownTags.put(user.id, mine);
        }
        c.ok();
    }

    private void newTag(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        String name = c.str("name").trim();
        if (name.isEmpty()) {
            c.fail(3, "empty tag name");
            return;
        }
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            Community.Tag tag = c.store.community.tagNamed(name);
            o.addProperty("tagId", tag.id);
            o.addProperty("id", tag.id);
            o.addProperty("name", tag.name);
        }
        c.ok(o);
    }

    private void follow(Call c, boolean follow) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store) {
            Community.Tag tag = c.store.community.tags.get(c.str("tagId"));
            if (tag == null) {
                c.fail(3, "no such tag");
                return;
            }
            if (follow) {
                tag.followers.add(user.id);
            } else {
                tag.followers.remove(user.id);
            }
        }
        c.ok();
    }

    /** Opens a crisp: counts the view and answers the map with its author, counts and top comments. */
    private void view(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User viewer = viewer(c);
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            Community community = c.store.community;
            Community.Crisp crisp = crisp(c, viewer);
            if (crisp == null) return;
            crisp.viewCount++;
            Store.User owner = c.store.userById(crisp.ownerId);
            JsonObject f = feed(c, crisp, viewer);
            o.addProperty("crispsId", crisp.id);
            for (String key : new String[]{"userId", "userAvatar", "username", "title", "subtitle", "viewCount", "voteCount",
                    "commentCount", "voted", "createTime", "isUsable", "mbeansRequired", "topComments", "tags"}) {
                o.add(key, f.get(key));
            }
            o.addProperty("userMotto", owner == null ? "" : owner.motto);
            o.addProperty("userIsMember", isMember(owner));
            o.addProperty("mindMapType", crisp.mindMapType);
            o.addProperty("content", crisp.content);
            o.addProperty("collected", viewer != null && !community.collected(viewer.id, Community.CRISPS, crisp.id).isEmpty());
            o.addProperty("link", crisp.id);
            o.addProperty("audio", crisp.audio);
            o.addProperty("audioSeconds", crisp.audioSeconds);
        }
        c.ok(o);
    }

    private void vote(Call c, boolean vote) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store) {
            Community.Crisp crisp = crisp(c, user);
            if (crisp == null) return;
            if (vote) {
                crisp.voters.add(user.id);
            } else {
                crisp.voters.remove(user.id);
            }
        }
        c.ok();
    }

    private void collect(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store) {
            Community.Crisp crisp = crisp(c, user);
            if (crisp == null) return;
            if (c.store.community.collect(user, c.str("collectionId"), Community.CRISPS, crisp.id, crisp.cover, crisp.title, crisp.subtitle) == null) {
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
            for (Community.Item item : community.collected(user.id, Community.CRISPS, c.str("crispsId"))) {
                community.items.remove(item.id);
            }
        }
        c.ok();
    }

    private void notInterested(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store) {
            Community.Crisp crisp = crisp(c, user);
            if (crisp == null) return;
            c.store.community.notInterested.computeIfAbsent(user.id, k -> new java.util.LinkedHashSet<>()).add(crisp.id);
        }
        c.ok();
    }

    private void report(Call c, String key) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store) {
            Community community = c.store.community;
            String id = c.str(key);
            boolean known = key.equals("crispsId") ? community.crisps.containsKey(id) : community.comments.containsKey(id);
            if (!known || c.str("reason").isEmpty()) {
                c.fail(3, "invalid report");
                return;
            }
            community.reports.add(new Community.Report(user.id, id, c.str("reason")));
        }
        c.ok();
    }

    /**
     * Uses a crisp the author allows using: copies its map into my maps (at the root), paying the
     * author the M-beans asked. A gallery template's id goes to TemplateApi.use; other ids: code 3.
     */
    private void use(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            Community.Crisp crisp = c.store.community.crisps.get(c.str("templateId"));
            if (crisp == null && c.store.templates.get(c.str("templateId")) != null) {
                TemplateApi.use(c);
                return;
            }
            if (crisp == null || !crisp.usable || (crisp.isPrivate && !crisp.ownerId.equals(user.id))) {
                c.fail(3, "this map cannot be used");
                return;
            }
            int price = (int) Math.ceil(crisp.mbeansRequired);
            if (!crisp.ownerId.equals(user.id) && price > 0) {
                if (user.mbeans < price) {
                    c.fail(M_BEAN_DEFICIENCY, "not enough M-beans");
                    return;
                }
                user.mbeans -= price;
                Store.User owner = c.store.userById(crisp.ownerId);
                if (owner != null) owner.mbeans += price;
            }
            Store.Entity e = new Store.Entity(user.id, "", false, crisp.title);
            e.type = crisp.mindMapType;
            e.cover = crisp.cover;
            e.subtitle = crisp.subtitle;
            Store.MindMap m = new Store.MindMap();
            m.entityId = e.id;
            m.name = crisp.title;
            m.content = crisp.content;
            m.type = crisp.mindMapType;
            m.audio = crisp.audio;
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

    /** Posts a comment, or a reply when toCommentId names a comment (a reply to a reply joins its thread). */
    private void comment(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        JsonObject o;
        synchronized (c.store) {
            Community community = c.store.community;
            Community.Crisp crisp = crisp(c, user);
            if (crisp == null) return;
            String content = c.str("content").trim();
            String to = c.str("toCommentId");
            Community.Comment target = to.isEmpty() ? null : community.comments.get(to);
            if (!crisp.commentable || content.isEmpty() || (!to.isEmpty() && (target == null || !target.crispsId.equals(crisp.id)))) {
                c.fail(3, "cannot comment");
                return;
            }
            String thread = target == null ? "" : (target.toCommentId.isEmpty() ? target.id : target.toCommentId);
            Community.Comment comment = new Community.Comment(crisp.id, user.id, content, thread);
            if (target != null && !target.toCommentId.isEmpty()) {
                comment.atUserId = target.userId;
            }
            community.comments.put(comment.id, comment);
            o = comment(c, comment);
        }
        c.ok(o);
    }

    /**
     * Without toCommentId: the top-level comments, newest first, each with its reply count and
     * first replies. With it: that comment's replies, oldest first.
     */
    private void queryComments(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User viewer = viewer(c);
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            Community community = c.store.community;
            Community.Crisp crisp = crisp(c, viewer);
            if (crisp == null) return;
            String to = c.str("toCommentId");
            List<Community.Comment> all = to.isEmpty() ? topComments(community, crisp.id) : community.replies(to);
            List<Community.Comment> page = Community.page(all, x -> x.id, c.str("lastId"), PAGE_SIZE);
            JsonArray comments = new JsonArray();
            for (Community.Comment comment : page) {
                JsonObject json = comment(c, comment);
                List<Community.Comment> replies = community.replies(comment.id);
                json.addProperty("commentCount", replies.size());
                JsonArray top = new JsonArray();
                if (to.isEmpty()) {
                    Community.page(replies, x -> x.id, "", 2).forEach(r -> top.add(comment(c, r)));
                }
                json.add("topComments", top);
                comments.add(json);
            }
            o.addProperty("totalNum", all.size());
            o.addProperty("isEnd", page.isEmpty() || page.get(page.size() - 1) == all.get(all.size() - 1));
            o.add("comments", comments);
        }
        c.ok(o);
    }

    /** The comment's author or the crisp's owner removes a comment with its replies. */
    private void deleteComment(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store) {
            Community community = c.store.community;
            Community.Comment comment = community.comments.get(c.str("commentId"));
            Community.Crisp crisp = comment == null ? null : community.crisps.get(comment.crispsId);
            if (comment == null || !(comment.userId.equals(user.id) || (crisp != null && crisp.ownerId.equals(user.id)))) {
                c.fail(3, "cannot delete");
                return;
            }
            community.comments.values().removeIf(x -> x == comment || x.toCommentId.equals(comment.id));
        }
        c.ok();
    }
}
