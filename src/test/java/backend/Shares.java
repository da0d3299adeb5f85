package backend;

/** Test support: a user's map shared by a web link or published to the community, as mindmap/share and crisps/share leave it. */
public final class Shares {

    private Shares() {
    }

    /** The web address of a new link to a new map of owner's named name; password "" = none. */
    public static String link(BackendServer server, Accounts owner, String name, String password) {
        Store store = server.store();
        Store.Entity entity = store.add(new Store.Entity(owner.userId, "", false, name));
        Store.MindMap map = new Store.MindMap();
        map.entityId = entity.id;
        map.name = name;
        map.content = "";
        store.add(map);
        entity.mindMapId = map.id;
        Community.ShareLink link = new Community.ShareLink(owner.userId, map.id);
        link.passwordEnabled = !password.isEmpty();
        link.password = password;
        synchronized (store) {
            store.community.links.put(link.id, link);
        }
        return store.community.webRoot + "s/" + link.id;
    }

    /** The id of a new community item of owner's titled title, open to comments or not. */
    public static String crisp(BackendServer server, Accounts owner, String title, boolean commentable) {
        Community.Crisp crisp = new Community.Crisp(owner.userId);
        crisp.title = title;
        crisp.commentable = commentable;
        synchronized (server.store()) {
            server.store().community.crisps.put(crisp.id, crisp);
        }
        return crisp.id;
    }

    /** Files the community item under a tag of a category (both made when new); returns the category's id. */
    public static String tag(BackendServer server, String crispId, String kind, String tag) {
        Community community = server.store().community;
        synchronized (server.store()) {
            Community.Kind k = community.kinds.values().stream().filter(x -> x.name.equals(kind)).findFirst().orElseGet(() -> community.addKind(kind, ""));
            Community.Tag t = community.tagNamed(tag);
            if (!k.tagIds.contains(t.id)) {
                k.tagIds.add(t.id);
            }
            community.crisps.get(crispId).tagIds.add(t.id);
            return k.id;
        }
    }

    /** Lets others use the community item as a template, for the M-beans asked. */
    public static void usable(BackendServer server, String crispId, float mbeans) {
        synchronized (server.store()) {
            Community.Crisp crisp = server.store().community.crisps.get(crispId);
            crisp.usable = true;
            crisp.mbeansRequired = mbeans;
        }
    }

    /** Whether the user likes the community item, and whether they collected it. */
    public static boolean voted(BackendServer server, String crispId, String userId) {
        synchronized (server.store()) {
            return server.store().community.crisps.get(crispId).voters.contains(userId);
        }
    }

    public static boolean collected(BackendServer server, String crispId, String userId) {
        synchronized (server.store()) {
            return !server.store().community.collected(userId, Community.CRISPS, crispId).isEmpty();
        }
    }

    /** The names of the user's maps on the server. */
    public static java.util.List<String> mapNames(BackendServer server, String userId) {
        java.util.List<String> names = new java.util.ArrayList<>();
        synchronized (server.store()) {
            server.store().entitiesOf(server.store().userById(userId), false).forEach(e -> names.add(e.name));
        }
        return names;
    }

    /** Gives the community item its map: the JSON the app stores, of a map of the type. */
    public static void content(BackendServer server, String crispId, String json, int mindMapType) {
        synchronized (server.store()) {
            Community.Crisp crisp = server.store().community.crisps.get(crispId);
            crisp.content = json;
            crisp.mindMapType = mindMapType;
        }
    }

    /** The community item titled title as "tags/commentable/usable/mbeans", or null when there is none. */
    public static String published(BackendServer server, String title) {
        Community community = server.store().community;
        synchronized (server.store()) {
            for (Community.Crisp crisp : community.crisps.values()) {
                if (crisp.title.equals(title)) {
                    java.util.List<String> tags = new java.util.ArrayList<>();
                    crisp.tagIds.forEach(id -> tags.add(community.tags.get(id).name));
                    return tags + "/" + crisp.commentable + "/" + crisp.usable + "/" + crisp.mbeansRequired;
                }
            }
            return null;
        }
    }

    /** How many community items carry the title. */
    public static long publishedCount(BackendServer server, String title) {
        synchronized (server.store()) {
            return server.store().community.crisps.values().stream().filter(c -> c.title.equals(title)).count();
        }
    }

    /** A top-level comment of the user's on the community item, as crisps/comment leaves one; returns its id. */
    public static String comment(BackendServer server, String crispId, String userId, String text) {
        Community.Comment comment = new Community.Comment(crispId, userId, text, "");
        synchronized (server.store()) {
            server.store().community.comments.put(comment.id, comment);
        }
        return comment.id;
    }

    /** The reports received, each as "target: reason". */
    public static java.util.List<String> reports(BackendServer server) {
        java.util.List<String> list = new java.util.ArrayList<>();
        synchronized (server.store()) {
            server.store().community.reports.forEach(r -> list.add(r.targetId + ": " + r.reason));
        }
        return list;
    }
}
