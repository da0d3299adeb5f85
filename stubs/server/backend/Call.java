/*
 * Part of the backend stand-in (not part of the app): one request and its reply.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class Call {

    /** The secret the app's JSON requests are signed with (OkHttpRequest.SignatureSecret). */
    static final String API_SECRET = "YOUR_SIGNATURE_SECRET";

    private final HttpExchange exchange;
    final Store store;
    private byte[] body;
    private JsonObject json;

    Call(HttpExchange exchange, Store store) {
        this.exchange = exchange;
        this.store = store;
    }

    public String path() {
        return exchange.getRequestURI().getPath().substring(1);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The request body, unzipped when it was sent gzip-encoded. */
    public byte[] bytes() throws IOException {
        if (body == null) {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(header("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            body = out.toByteArray();
        }
        return body;
    }

    public JsonObject json() throws IOException {
        if (json == null) {
            String text = new String(bytes(), StandardCharsets.UTF_8).trim();
            json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }
        return json;
    }

    public String str(String key) throws IOException {
        JsonElement e = json().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public int num(String key) throws IOException {
        JsonElement e = json().get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsInt();
    }

    public long lng(String key) throws IOException {
        JsonElement e = json().get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsLong();
    }

    public boolean bool(String key) throws IOException {
        JsonElement e = json().get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /**
     * True when the Signature header is the hash of the UUID header and one of the secrets;
     * otherwise answers code 2 (unauthorized request) and returns false.
     */
    public boolean signed(String... secrets) throws IOException {
        String uuid = header("UUID");
        String signature = header("Signature");
        if (uuid != null && signature != null) {
            for (String secret : secrets) {
                if (signature.equals(hash(uuid + secret))) {
                    return true;
                }
            }
        }
        fail(2, "bad signature");
        return false;
    }

    /** The logged-in user named by the Authorization token; answers code 12 and gives null if none. */
    public Store.User user() throws IOException {
        Store.User user = store.userByToken(header("Authorization"));
        if (user == null) {
            fail(12, "not logged in");
        } else {
            store.seen(header("Authorization"), header("MachineId"), header("Device-Type"), header("Device-Model"));
        }
        return user;
    }

    /** Answers the fields with code 0. */
    public void ok(JsonObject fields) throws IOException {
        // A payload that has its own "code" (a group's number) keeps it: the app reads such a
        // reply with ignoreCodeGreaterThanZero.
        if (!fields.has("code")) fields.addProperty("code", 0);
        send(200, "application/json; charset=utf-8", fields.toString().getBytes(StandardCharsets.UTF_8));
    }

    public void ok() throws IOException {
        ok(new JsonObject());
    }

    /** Answers a refusal: HTTP 200 with the error code and its description. */
    public void fail(int code, String desc) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("desc", desc);
        send(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    public void status(int status, String text) throws IOException {
        send(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends a file as it is (never zipped, so lengths and ranges hold). */
    public void sendPlain(int status, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType == null ? "application/octet-stream" : contentType);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** Sends bytes start.. of a file of the given total length as a 206 partial content reply. */
    public void partial(int start, int total, String contentType, byte[] rest) throws IOException {
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (total - 1) + "/" + total);
        sendPlain(206, contentType, rest);
    }

    /** Sends the bytes, gzip-encoded when the client accepts that. */
    public void send(int status, String contentType, byte[] data) throws IOException {
        String accept = header("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(data);
            }
            data = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** The signature hash: lowercase hex MD5 of the UTF-8 text. */
    static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
