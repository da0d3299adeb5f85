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
}
