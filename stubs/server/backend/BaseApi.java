/*
 * Part of the backend stand-in (not part of the app): base/* — the global settings, push messages
 * and the app's latest release.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class BaseApi extends Api {

    /** A published app version and where its APK lies. */
    static final class Release {
        final String version, url, notes;

        Release(String version, String url, String notes) {
            this.version = version;
            this.url = url;
            this.notes = notes;
        }
    }

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("base/global-config", this::globalConfig);
        routes.put("base/get-push-message", this::pushMessages);
        routes.put("base/contact", this::contact);
    }

    /** A message to the support team, kept for it to read. */
    private void contact(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        if (c.str("email").isEmpty() || c.str("content").isEmpty()) {
            c.fail(3, "e-mail address and message required");
            return;
        }
        synchronized (c.store) {
            c.store.supportMessages.add(c.str("username") + " <" + c.str("email") + ">: " + c.str("content"));
        }
        c.ok();
    }

    /** The global settings the server hands every client (adverts off, free features on). */
    private void globalConfig(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        JsonObject o;
        synchronized (c.store) {
            o = c.store.globalConfig.deepCopy();
        }
        c.ok(o);
    }

    /** The messages published since the given one, for the user's device. */
    private void pushMessages(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        JsonArray list = new JsonArray();
        synchronized (c.store) {
            for (JsonObject m : c.store.pushMessages) list.add(m.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("pushMessages", list);
        c.ok(o);
    }

    static Release latest(Store store) {
        return store.latestRelease;
    }

    /** Compares dotted versions number by number: "1.10" is newer than "1.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
