package backend;

import android.provider.Settings;

import com.orhanobut.hawk.Hawk;

import org.robolectric.RuntimeEnvironment;

import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

/** Test support: the app after the privacy consent, pointed at a fresh server, with a user logged in. */
public final class Session {

    private Session() {
    }

    public static BackendServer start(String phone) throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        // What the app inits after the privacy consent (its analytics SDK doesn't load on the host).
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        // A first MindMe loads the stored (empty) user on the IO queue: let that finish before the login.
        MindMe.get();
        BackendServer server = BackendServer.start();
        java.util.concurrent.CountDownLatch loaded = new java.util.concurrent.CountDownLatch(1);
        mind.yushu.com.mindmap.core.common.IOController.get().queueExecutTask(loaded::countDown);
        host.Screen.waitUntil(() -> loaded.getCount() == 0);
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        Accounts user = Accounts.signIn(server, phone);
        MindMe.get().resetUser(user.userId, user.username, user.registerTime, 0, 0, 1, user.token, "", "", 0, 0);
        return server;
    }

    /** Makes the stand-in recognizer read text from every photo. */
    public static void setScannedText(BackendServer server, String text) {
        server.store().setScannedText(text);
    }

    /** A map of the user's in the top folder, as a sync leaves one; returns its mindMapId. */
    public static String map(BackendServer server, String phone, String name, String content) {
        Store store = server.store();
        Store.Entity e = new Store.Entity(store.userByPhone(phone, false).id, "", false, name);
        Store.MindMap m = new Store.MindMap();
        m.entityId = e.id;
        m.name = name;
        m.content = content;
        e.mindMapId = m.id;
        store.add(m);
        store.add(e);
        return m.id;
    }

    /** A folder of the user's in the top folder, as a sync leaves one; returns its id. */
    public static String folder(BackendServer server, String phone, String name) {
        Store store = server.store();
        return store.add(new Store.Entity(store.userByPhone(phone, false).id, "", true, name)).id;
    }

    /** The user's folder or map entry of that id, as the server keeps it. */
    public static Store.Entity entry(BackendServer server, String id) {
        synchronized (server.store()) {
            return server.store().entities.get(id);
        }
    }

    /** A style the user saved from the editor, as style/save keeps one; returns its id. */
    public static String style(BackendServer server, String phone, String content) {
        Store store = server.store();
        return store.styles.add(store.userByPhone(phone, false).id, StyleApi.MINE, "", content).id;
    }

    /** A top-level book case of the user's, as archive/new-dir leaves one; returns its id. */
    public static String bookcase(BackendServer server, String phone, String name) {
        ArchiveApi.Node n = new ArchiveApi.Node(server.store().userByPhone(phone, false).id, "", true, name);
        synchronized (server.store()) {
            server.store().archives.nodes.add(n);
        }
        return n.id;
    }

    /** The names of the books in the user's folder. */
    public static java.util.List<String> books(BackendServer server, String folderId) {
        java.util.List<String> names = new java.util.ArrayList<>();
        synchronized (server.store()) {
            for (ArchiveApi.Node n : server.store().archives.nodes) {
                if (n.parentId.equals(folderId) && !n.dir) names.add(n.name);
            }
        }
        return names;
    }

    /** The names of the maps in the user's map list, as the server keeps them. */
    public static java.util.List<String> maps(BackendServer server, String phone) {
        Store store = server.store();
        java.util.List<String> names = new java.util.ArrayList<>();
        synchronized (store) {
            String owner = store.userByPhone(phone, false).id;
            for (Store.Entity e : store.entities.values()) {
                if (e.ownerId.equals(owner) && !e.dir && !e.deleted) names.add(e.name);
            }
        }
        return names;
    }

    /** The content the server keeps for the map. */
    public static String content(BackendServer server, String mindMapId) {
        synchronized (server.store()) {
            return server.store().maps.get(mindMapId).content;
        }
    }

    /** Files the user's map as a book in the folder, as archive/move-mindmap does; returns the book's id. */
    public static String archive(BackendServer server, String phone, String mindMapId, String folderId) {
        Store store = server.store();
        Store.Entity e = store.entityOfMap(store.userByPhone(phone, false), mindMapId);
        ArchiveApi.Node book = new ArchiveApi.Node(e.ownerId, folderId, false, e.name);
        book.entity = e;
        synchronized (store) {
            store.entities.remove(e.id);
            store.archives.nodes.add(book);
        }
        return book.id;
    }
}
