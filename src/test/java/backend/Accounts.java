package backend;

/** Test support: a user of the server stand-in who has logged in, as the SMS login leaves one. */
public final class Accounts {

    public final String userId;
    public final String username;
    public final long registerTime;
    public final String token;

    private Accounts(Store.User user, String token) {
        this.userId = user.id;
        this.username = user.username;
        this.registerTime = user.registerTime;
        this.token = token;
    }

    public static Accounts signIn(BackendServer server, String phone) {
        Store.User user = server.store().userByPhone(phone, true);
        return new Accounts(user, server.store().login(user));
    }

    /** Logs the phone's user in on another device too (machine id, device type, model as its requests send them). */
    public static void signInOn(BackendServer server, String phone, String machineId, String deviceType, String model) {
        Store store = server.store();
        store.seen(store.login(store.userByPhone(phone, true)), machineId, deviceType, model);
    }

    /** An account made by e-mail (no password yet), logged in. */
    public static Accounts emailUser(BackendServer server, String email) {
        Store.User user = server.store().userByEmail(email, true);
        return new Accounts(user, server.store().login(user));
    }

    /** Adds a page named name at the end of the user's map mapId, as sheet/new does. */
    public static String addPage(BackendServer server, String mapId, String name) {
        SheetApi.Page page = new SheetApi.Page(Store.newId(), mapId, name);
        synchronized (server.store()) {
            server.store().sheets.byRoot.get(mapId).add(page);
        }
        return page.id;
    }

    /** The name the server keeps for the page of the map mapId. */
    public static String pageName(BackendServer server, String mapId, String pageId) {
        synchronized (server.store()) {
            return server.store().sheets.byRoot.get(mapId).stream().filter(p -> p.id.equals(pageId)).findFirst().get().name;
        }
    }
}
