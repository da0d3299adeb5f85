package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;

/** Test support: a logged-in app user and the share groups the server stand-in keeps. */
public final class ShareGroups {

    private ShareGroups() {
    }

    /**
     * Logs the app in as the user of the phone, on an app whose privacy terms were accepted (as
     * the splash screen leaves it), once MindMe has loaded the stored user.
     */
    public static Accounts logIn(BackendServer server, String phone) throws InterruptedException {
        Accounts user = Accounts.signIn(server, phone);
        StorageManager.get().saveInstallTime();
        MindMapApplication.instance.initSdks();
        CountDownLatch loaded = new CountDownLatch(1);
        IOController.get().queueExecutTask(loaded::countDown);
        loaded.await(10, TimeUnit.SECONDS);
        MindMe.get().resetUser(user.userId, user.username, user.registerTime, 0, 0, 1, user.token, "", "", 0, 0);
        return user;
    }

    /** A searchable group made by owner, as group/new leaves it; returns its id. */
    public static String create(BackendServer server, String ownerId, String name, boolean needVerify, float mbeans) {
        synchronized (server.store()) {
            GroupApi.Groups state = server.store().groups;
            GroupApi.Group g = new GroupApi.Group(String.valueOf(state.nextCode++));
            g.name = name;
            g.desc = "about " + name;
            g.cover = "";
            g.canBeSearched = true;
            g.needVerification = needVerify;
            g.mbeansRequired = mbeans;
            g.members.put(ownerId, GroupApi.CREATOR);
            state.groups.put(g.id, g);
            return g.id;
        }
    }

    /** Adds a tag to the group, as group/update-tags leaves it. */
    public static void tag(BackendServer server, String groupId, String tag) {
        synchronized (server.store()) {
            server.store().groups.groups.get(groupId).tags.add(tag);
        }
    }

    /** Puts the user in the group as type (0 member, 1 administrator). */
    public static void join(BackendServer server, String groupId, String userId, int type) {
        synchronized (server.store()) {
            server.store().groups.groups.get(groupId).members.put(userId, type);
        }
    }

    /** A request of the user to join the group, sent to its creator and administrators as group/apply-join does. */
    public static void apply(BackendServer server, String groupId, String userId, String text) {
        synchronized (server.store()) {
            server.store().groups.groups.get(groupId).members.forEach((id, type) -> {
                if (type >= GroupApi.ADMIN) {
                    server.store().groups.messages.add(0, new GroupApi.Message(groupId, id, userId, GroupApi.JOIN_REQUEST, text, true));
                }
            });
        }
    }

    /** Sets how many M-beans the user has. */
    public static void setMbeans(BackendServer server, String userId, int mbeans) {
        server.store().userById(userId).mbeans = mbeans;
    }

    public static int mbeans(BackendServer server, String userId) {
        return server.store().userById(userId).mbeans;
    }

    /** The user's type in the group (0 member, 1 administrator, 2 creator), or -1 if not in it. */
    public static int memberType(BackendServer server, String groupId, String userId) {
        synchronized (server.store()) {
            GroupApi.Group g = server.store().groups.groups.get(groupId);
            return g == null ? -1 : g.members.getOrDefault(userId, -1);
        }
    }

    /** The id of the group of that name, or null. */
    public static String named(BackendServer server, String name) {
        synchronized (server.store()) {
            for (GroupApi.Group g : server.store().groups.groups.values()) {
                if (g.name.equals(name)) return g.id;
            }
            return null;
        }
    }

    /** The group's join rules as "searchable/verify/crisps/mbeans", e.g. "true/true/false/0.0". */
    public static String rules(BackendServer server, String groupId) {
        synchronized (server.store()) {
            GroupApi.Group g = server.store().groups.groups.get(groupId);
            return g.canBeSearched + "/" + g.needVerification + "/" + g.isPublic + "/" + g.mbeansRequired;
        }
    }

    /** The messages sent to the user, each as "type:text" (0 notice, 1 join request, 2 invitation). */
    public static List<String> messagesTo(BackendServer server, String userId) {
        synchronized (server.store()) {
            List<String> out = new ArrayList<>();
            for (GroupApi.Message m : server.store().groups.messages) {
                if (m.toUserId.equals(userId)) out.add(m.type + ":" + m.text);
            }
            return out;
        }
    }

    /** A folder (type 0) or map (type 1) of the group's maps tab, as group/new-dir and group/new-gmap leave it; returns its id. */
    public static String addFile(BackendServer server, String groupId, String userId, int type, String parentId, String name) {
        synchronized (server.store()) {
            GroupApi.Groups state = server.store().groups;
            GroupApi.GFile f = new GroupApi.GFile(groupId, userId, 0, type, parentId, name);
            if (type == GroupApi.GMAP) {
                GroupApi.GMap m = new GroupApi.GMap();
                m.gfileId = f.id;
                m.type = 1;
                m.nodeLayoutType = 1;
                m.styleIndex = 3;
                f.gmapId = m.id;
                state.maps.put(m.id, m);
            }
            state.files.put(f.id, f);
            state.records.add(0, new GroupApi.Record(groupId, userId, f, 0));
            return f.id;
        }
    }

    /** The file as "name|parentId|top|deleted". */
    public static String file(BackendServer server, String fileId) {
        synchronized (server.store()) {
            GroupApi.GFile f = server.store().groups.files.get(fileId);
            return f.name + "|" + f.parentId + "|" + f.top + "|" + f.deleted;
        }
    }

    /** A document uploaded to the group's documents tab, as group/upload-gfile leaves it; returns its id. */
    public static String addDocument(BackendServer server, String groupId, String userId, String name, byte[] data) {
        synchronized (server.store()) {
            GroupApi.GFile f = new GroupApi.GFile(groupId, userId, 1, GroupApi.DOCUMENT, "", name);
            f.size = data.length;
            f.ext = name.substring(name.lastIndexOf('.'));
            f.url = "r/gfiles/" + f.id + "/" + f.id + f.ext;
            server.store().putFile(f.url, "application/octet-stream", data);
            server.store().groups.files.put(f.id, f);
            return f.id;
        }
    }

    /** The id of the group's live file of that name, or null. */
    public static String fileNamed(BackendServer server, String groupId, String name) {
        synchronized (server.store()) {
            for (GroupApi.GFile f : server.store().groups.files.values()) {
                if (f.groupId.equals(groupId) && f.name.equals(name) && !f.deleted) return f.id;
            }
            return null;
        }
    }

    /** The group map of the file as "who edits it|its content". */
    public static String map(BackendServer server, String fileId) {
        synchronized (server.store()) {
            GroupApi.GMap m = server.store().groups.maps.get(server.store().groups.files.get(fileId).gmapId);
            return m.editor + "|" + m.content;
        }
    }

    /** The names of the sheet pages of the group map of the file, in their order, joined by "|". */
    public static String pages(BackendServer server, String fileId) {
        synchronized (server.store()) {
            GroupApi.Groups state = server.store().groups;
            List<String> names = new ArrayList<>();
            state.sheets.getOrDefault(state.files.get(fileId).gmapId, new ArrayList<>()).forEach(p -> names.add(p.name));
            return String.join("|", names);
        }
    }

    /** A map in the user's own cloud folder, as mindmap/new leaves it. */
    public static void addMyMap(BackendServer server, String userId, String name) {
        Store store = server.store();
        Store.Entity entity = store.add(new Store.Entity(userId, "", false, name));
        Store.MindMap map = new Store.MindMap();
        map.entityId = entity.id;
        map.name = name;
        map.content = "";
        map.type = 1;
        store.add(map);
        entity.mindMapId = map.id;
    }

    /** The names of the user's own maps. */
    public static List<String> myMaps(BackendServer server, String userId) {
        synchronized (server.store()) {
            List<String> out = new ArrayList<>();
            for (Store.Entity e : server.store().entities.values()) {
                if (e.ownerId.equals(userId) && !e.dir && !e.deleted) out.add(e.name);
            }
            return out;
        }
    }

    /** The group's notice. */
    public static String notice(BackendServer server, String groupId) {
        synchronized (server.store()) {
            return server.store().groups.groups.get(groupId).notice;
        }
    }

    /** The cloud id of the user's own map of that name (what a map's menu hands on), or null. */
    public static String myMapId(BackendServer server, String userId, String name) {
        synchronized (server.store()) {
            for (Store.Entity e : server.store().entities.values()) {
                if (e.ownerId.equals(userId) && e.name.equals(name)) return e.mindMapId;
            }
            return null;
        }
    }

    /** Who may edit the group's maps (0 everyone, 1 administrators, 2 nobody). */
    public static int allowEditing(BackendServer server, String groupId) {
        synchronized (server.store()) {
            return server.store().groups.groups.get(groupId).allowEditing;
        }
    }

    /** The line layout the group map was created with. */
    public static int lineLayout(BackendServer server, String gmapId) {
        synchronized (server.store()) {
            return server.store().groups.maps.get(gmapId).lineLayout;
        }
    }

    /** The display type (0 mind map, 1 outline) the group map was created with. */
    public static int displayType(BackendServer server, String gmapId) {
        synchronized (server.store()) {
            return server.store().groups.maps.get(gmapId).mindDisplayType;
        }
    }
}
