/*
 * Part of the backend stand-in (not part of the app): latex/* — each user's saved LaTeX formulas
 * (the editor's template list), kept as the JSON list text the app sends.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Map;

final class LatexApi extends Api {

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("latex/list", this::list);
        routes.put("latex/save-history", c -> save(c, "history"));
        routes.put("latex/save", c -> save(c, "data"));
    }

    /** The user's formulas as the JSON list text under "json" ("[]" before any save). */
    private void list(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User u = c.user();
        if (u == null) return;
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            o.addProperty("json", c.store.latexLists.getOrDefault(u.id, "[]"));
        }
        c.ok(o);
    }

    /** Replaces the user's formulas with the JSON list text sent under key. */
    private void save(Call c, String key) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User u = c.user();
        if (u == null) return;
        String list = c.str(key);
        if (!list.startsWith("[")) {
            c.fail(3, "invalid list");
            return;
        }
        synchronized (c.store) {
            c.store.latexLists.put(u.id, list);
        }
        c.ok();
    }
}
