package backend;

/** Test support: changes a user's profile on the server stand-in, as its admin side would. */
public final class Profiles {

    private Profiles() {
    }

    public static void set(BackendServer server, String phone, String username, long memberExpire) {
        synchronized (server.store()) {
            Store.User user = server.store().userByPhone(phone, true);
            user.username = username;
            user.memberExpire = memberExpire;
        }
    }
}
