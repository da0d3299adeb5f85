/*
 * Part of the backend stand-in (not part of the app): mindmap/ocr-info and mindmap/ocr-scan — the
 * scan quota and the text recognition of an uploaded photo. Recognition itself is a plain
 * stand-in: a server this size cannot read pictures, so every photo "reads" as the text set with
 * Store.setScannedText (empty by default); the quota and the reply are real.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

final class OcrApi extends Api {

    /** Scans each user may make (nobody is a member here, so nobody gets more). */
    static final int SCAN_TOTAL = 10;

    /** Scans used per user id, and the text the stand-in recognizer returns. */
    static final class Scans {
        final Map<String, Integer> used = new HashMap<>();
        String text = "";
    }

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("mindmap/ocr-info", this::info);
        routes.put("mindmap/ocr-scan", this::scan);
    }

    private void info(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User u = c.user();
        if (u == null) return;
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            o.addProperty("scanLeft", SCAN_TOTAL - c.store.scans.used.getOrDefault(u.id, 0));
        }
        o.addProperty("scanTotal", SCAN_TOTAL);
        c.ok(o);
    }

    /** Multipart upload of the cropped photo; answers its text under "content" and uses one scan. */
    private void scan(Call c) throws Exception {
        if (!c.signed(FileApi.UPLOAD_SECRETS)) return;
        Store.User u = c.user();
        if (u == null) return;
        if (c.bytes().length == 0) {
            c.status(400, "no image");
            return;
        }
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            int used = c.store.scans.used.getOrDefault(u.id, 0);
            if (used >= SCAN_TOTAL) {
                c.status(403, "no scans left");
                return;
            }
            c.store.scans.used.put(u.id, used + 1);
            o.addProperty("content", c.store.scans.text);
        }
        c.ok(o);
    }
}
