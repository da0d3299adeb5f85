/*
 * Part of the backend stand-in (not part of the app): file uploads (images, attachments, audio),
 * their deletion, the recording limit, and downloads of every stored file (the resource root
 * serves "r/...").
 */
package backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FileApi extends Api {

    /** The salts the app's upload classes sign their requests with. */
    static final String[] UPLOAD_SECRETS = {"SIGNATURE_SALT", "YOUR_SIGNATURE_SALT", "YOUR_SIGN_SALT", "<SIGNATURE_SALT>"};

    private static final Pattern RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("mindmap/upload-image", c -> upload(c, "images", "image/png", "imageUrl"));
        routes.put("mindmap/upload-attachment", c -> upload(c, "attachments", "application/octet-stream", "attachmentUrl"));
        routes.put("mindmap/upload-audio", c -> upload(c, "audio", "audio/mp4", "audioUrl"));
        routes.put("mindmap/delete-image", c -> delete(c, "imageUrl"));
        routes.put("mindmap/delete-audio", c -> delete(c, "audioUrl"));
        routes.put("mindmap/delete-attachment", c -> delete(c, "url"));
        routes.put("mindmap/audio-limit", this::audioLimit);
        routes.put(DOWNLOADS, this::download);
    }

    /**
     * Takes one chunk (X-Content-Range "bytes start-end/total"; no header means the whole file) of
     * the upload named by X-ID. A finished file is stored and its url answered under urlKey; an
     * unfinished one answers "0-last/total", the part the server holds so far.
     */
    private void upload(Call c, String folder, String contentType, String urlKey) throws Exception {
        if (!c.signed(UPLOAD_SECRETS) || c.user() == null) return;
        byte[] chunk = c.bytes();
        String id = c.header("X-ID");
        String range = c.header("X-Content-Range");
        byte[] whole = chunk;
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m != null && m.matches() && id != null) {
            long start = Long.parseLong(m.group(1)), end = Long.parseLong(m.group(2)), total = Long.parseLong(m.group(3));
            synchronized (c.store) {
                byte[] held = start == 0 ? new byte[0] : c.store.partialUploads.getOrDefault(id, new byte[0]);
                if (held.length != start || chunk.length != end - start + 1) {
                    c.status(400, "chunk does not follow the held bytes");
                    return;
                }
                ByteArrayOutputStream joined = new ByteArrayOutputStream();
                joined.write(held);
                joined.write(chunk);
                whole = joined.toByteArray();
                if (whole.length < total) {
                    c.store.partialUploads.put(id, whole);
                    c.status(200, "0-" + (whole.length - 1) + "/" + total);
                    return;
                }
                c.store.partialUploads.remove(id);
            }
        }
        if (whole.length == 0) {
            c.fail(3, "empty file");
            return;
        }
        String name = c.header("X-Name");
        String extension = "";
        if (name != null) {
            name = URLDecoder.decode(name, "utf-8");
            if (name.lastIndexOf('.') > 0) extension = name.substring(name.lastIndexOf('.'));
        } else if ("images".equals(folder)) {
            extension = ".png";
        }
        JsonObject o = new JsonObject();
        o.addProperty(urlKey, c.store.putFile(folder, extension, contentType, whole));
        c.ok(o);
    }

    /** The longest recording in ms: members get the 45 minutes the app allows at most, others 3. */
    private void audioLimit(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User u = c.store.userByToken(c.header("Authorization"));
        JsonObject o = new JsonObject();
        o.addProperty("maxLimitMS", CrispsApi.isMember(u) ? 2700_000 : 180_000);
        c.ok(o);
    }

    /** Deletes the stored file named by its url ("r/..."), or by its full address (a video's). */
    private void delete(Call c, String key) throws Exception {
        if (!c.signed(Call.API_SECRET) || c.user() == null) return;
        String url = c.str(key);
        if (url.contains("://")) url = java.net.URI.create(url).getPath().substring(1);
        if (c.store.removeFile(url)) {
            c.ok();
        } else {
            c.fail(3, "no such file");
        }
    }

    /** Serves a stored file; a "Range: bytes=start-" request gets the rest from start. */
    private void download(Call c) throws Exception {
        String url = c.path();
        byte[] data = c.store.file(url);
        if (data == null) {
            c.status(404, "no such file: " + url);
            return;
        }
        String type;
        synchronized (c.store) {
            type = c.store.fileTypes.get(url);
        }
        String range = c.header("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
        if (m != null && m.lookingAt()) {
            int start = (int) Math.min(Long.parseLong(m.group(1)), data.length);
            byte[] rest = new byte[data.length - start];
            System.arraycopy(data, start, rest, 0, rest.length);
            c.partial(start, data.length, type, rest);
        } else {
            c.sendPlain(200, type, data);
        }
    }
}
