/*
 * Part of the backend stand-in (not part of the app): everything the server knows, in memory.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class Store {

    public static final class User {
        public final String id;
        /** Area code and number run together ("8613800138000"); "" for an account made by e-mail. */
        public String phone;
        public String email = "";
        /** Cash-out earnings (from invitations; nothing earns any here). */
        public int mcoins = 0;
        public String username;
        public String avatar = "";
        public String motto = "";
        public final long registerTime = System.currentTimeMillis();
        /** Seconds; 0 means not a member (nobody pays here, so nobody becomes one). */
        public long memberExpire = 0;
        public int memberType = 0;
        public int level = 1;
        public int mbeans = 0;
        public final String invitationCode;
        public String invitedBy = "";
        String password = "";

        User(String id, String phone, String invitationCode) {
            this.id = id;
            this.phone = phone;
            this.username = "user" + phone.substring(Math.max(0, phone.length() - 4));
            this.invitationCode = invitationCode;
        }
    }

    /** A folder or a map in a user's tree (a map's entity points at its content by mindMapId). */
    public static final class Entity {
        public final String id = newId();
        public final String ownerId;
        public String parentId;
        public final boolean dir;
        public String name;
        public String cover = "";
        public String subtitle = "";
        public String alias = "";
        public int colorCode;
        public int type;
        public String mindMapId = "";
        public final long createTime = System.currentTimeMillis();
        public long modifyTime = createTime;
        public boolean deleted;

        Entity(String ownerId, String parentId, boolean dir, String name) {
            this.ownerId = ownerId;
            this.parentId = parentId;
            this.dir = dir;
            this.name = name;
        }
    }

    /** A map's content. */
    public static final class MindMap {
        public final String id = newId();
        public String entityId;
        public String name;
        public String content;
        public String sheetId = "";
        public String audio = "";
        public int type;
        /** The app sends no style with a map; get-mindmap answers a new map's (the editor's defaults). */
        public int nodeLayoutType = 1, lineLayout = 3, styleIndex = 3, mindDisplayType;
        public final long createTime = System.currentTimeMillis();
        public long modifyTime = createTime;
    }

    public static final class Captcha {
        final String code;
        final long sentAt = System.currentTimeMillis();

        Captcha(String code) {
            this.code = code;
        }
    }

    /** How long a sent code stays valid, and how soon another may be asked for. */
    static final long CAPTCHA_LIFETIME = 5 * 60_000, CAPTCHA_INTERVAL = 60_000;

    private final Random random = new Random();
    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** The device each token was last used from: machine id, device type, model. */
    private final Map<String, String[]> machines = new HashMap<>();
    private final Map<String, Captcha> captchas = new HashMap<>();
    final Map<String, Entity> entities = new LinkedHashMap<>();
    final Map<String, MindMap> maps = new HashMap<>();
    /** Stored files by their relative url ("r/..."). */
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    /** Chunks of an upload in progress, by its X-ID. */
    final Map<String, byte[]> partialUploads = new HashMap<>();
    /** Messages published to every device, oldest first. */
    final List<JsonObject> pushMessages = new ArrayList<>();
    /** The newest app release, or null when none is published. */
    BaseApi.Release latestRelease;
    /** Crisps, collections and shared links. */
    public final Community community = new Community();
    /** The template gallery. */
    public final Templates templates = new Templates();
    /** The material (picture) library. */
    public final Materials materials = new Materials();
    /** The sheet pages of the maps. */
    final SheetApi.Sheets sheets = new SheetApi.Sheets();
    /** The quick-style gallery and the users' own styles. */
    final StyleApi.Styles styles = new StyleApi.Styles();
    /** The archive's folders and books. */
    final ArchiveApi.Archives archives = new ArchiveApi.Archives();
    /** Prices, orders, activation codes and coupons. */

    public final PayApi.Shop shop = new PayApi.Shop();
    /** The share groups, their members, files and messages. */
    final GroupApi.Groups groups = new GroupApi.Groups();
    /** The global settings handed to every client. */
    final JsonObject globalConfig = new JsonObject();
    /** Each user's saved LaTeX formulas, as the JSON list text the app sends. */
    final Map<String, String> latexLists = new HashMap<>();
    /** OCR scans used per user and the stand-in recognizer's text. */
    final OcrApi.Scans scans = new OcrApi.Scans();

    {
        globalConfig.addProperty("insertImageDelayHours", 0);
        globalConfig.addProperty("insertImageBlockText", "");
        globalConfig.addProperty("studentTitle", "");
        globalConfig.addProperty("studentUrl", "");
        globalConfig.addProperty("uploadImageFree", true);
        globalConfig.addProperty("nodeNumAlert", 0);
        globalConfig.addProperty("maxNodesLimit", 0);
        globalConfig.addProperty("exportImageFree", true);
        globalConfig.addProperty("notifyNodeLimit", Integer.MAX_VALUE);
        globalConfig.addProperty("showAds", 0);
        globalConfig.addProperty("splashScreenDuration", 5);
        globalConfig.addProperty("adAppId", "");
        globalConfig.addProperty("splashScreenAdId", "");
        globalConfig.addProperty("newDeviceNoAds", 0);
        globalConfig.addProperty("isInternalUrl", false);
        globalConfig.addProperty("customizeAdImageHorizontal", "");
        globalConfig.addProperty("laTexNeedMember", false);
    }

    /** Sets the text that every scanned photo "reads" as (the OCR stand-in's answer). */
    public synchronized void setScannedText(String text) {
        scans.text = text;
    }

    /** Changes one of the global settings handed to every client. */
    public synchronized void setGlobalConfig(String key, String value) {
        globalConfig.addProperty(key, value);
    }

    /** Publishes a message to every device. */
    public synchronized void publishMessage(String title, String content, String link) {
        JsonObject m = new JsonObject();
        m.addProperty("id", newId());
        m.addProperty("type", 0);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("image", "");
        m.addProperty("positiveText", "OK");
        m.addProperty("link", link);
        m.addProperty("createTime", (int) (System.currentTimeMillis() / 1000));
        pushMessages.add(m);
    }

    /** Publishes an app version with its APK, served under the returned url. */
    public synchronized String publishRelease(String version, String notes, byte[] apk) {
        String url = "r/apk/mindmap-" + version + ".apk";
        putFile(url, "application/vnd.android.package-archive", apk);
        latestRelease = new BaseApi.Release(version, url, notes);
        return url;
    }

    /** Messages sent to the support team ("name <e-mail>: text"), oldest first. */
    public final List<String> supportMessages = new ArrayList<>();

    /** A web or desktop client waiting, with its login QR code shown, for a phone to log it in. */
    static final class WebLogin {
        final int deviceType;
        final String deviceModel;
        User scannedBy, loggedIn;

        WebLogin(int deviceType, String deviceModel) {
            this.deviceType = deviceType;
            this.deviceModel = deviceModel;
        }
    }

    /** The waiting web logins by the url their QR code holds. */
    final Map<String, WebLogin> webLogins = new HashMap<>();

    /** A client of the device type shows a login QR code holding the url. */
    public synchronized void showLoginQr(String url, int deviceType, String deviceModel) {
        webLogins.put(url, new WebLogin(deviceType, deviceModel));
    }

    /** The id of the user who logged the client in with the QR code's url, or null. */
    public synchronized String webLoginUser(String url) {
        WebLogin login = webLogins.get(url);
        return login == null || login.loggedIn == null ? null : login.loggedIn.id;
    }

    /** Installs seen: machine id to the agreed flag. */
    final Map<String, Boolean> installs = new HashMap<>();

    /** Plays a free user has a day, and the plays used by "userId date". */
    public int freePlays = 3;
    final Map<String, Integer> playsUsed = new HashMap<>();

    /** Bytes of map content each user may keep here. */
    public long storageQuota = 100L << 20;

    /** Bytes the content of the user's live maps takes. */
    synchronized long storageUsed(String userId) {
        long used = 0;
        for (Entity entity : entities.values()) {
            MindMap map = maps.get(entity.mindMapId);
            if (userId.equals(entity.ownerId) && !entity.deleted && map != null && map.content != null) {
                used += map.content.getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
            }
        }
        return used;
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** "Sends" a code to the phone: stores it and writes it to the log, as an SMS would arrive. */
    synchronized Captcha sendCaptcha(String phone) {
        Captcha last = captchas.get(phone);
        if (last != null && System.currentTimeMillis() - last.sentAt < CAPTCHA_INTERVAL) {
            return null;
        }
        Captcha captcha = new Captcha(String.format("%06d", random.nextInt(1_000_000)));
        captchas.put(phone, captcha);
        System.out.println("[backend] code to " + phone + ": " + captcha.code);
        return captcha;
    }

    /** The code last sent to the phone (what its owner would read in the SMS), or null. */
    public synchronized String lastCaptcha(String phone) {
        Captcha captcha = captchas.get(phone);
        return captcha == null ? null : captcha.code;
    }

    /** 0 when the code is the one sent and still valid, else the error code (5 wrong, 6 expired). */
    synchronized int useCaptcha(String phone, String code) {
        Captcha captcha = captchas.get(phone);
        if (captcha == null || !captcha.code.equals(code)) {
            return 5;
        }
        if (System.currentTimeMillis() - captcha.sentAt > CAPTCHA_LIFETIME) {
            return 6;
        }
        captchas.remove(phone);
        return 0;
    }

    synchronized User userByPhone(String phone, boolean create) {
        User user = usersByPhone.get(phone);
        if (user == null && create) {
            user = new User(newId(), phone, Integer.toString(100000 + usersById.size(), 36).toUpperCase());
            usersById.put(user.id, user);
            usersByPhone.put(phone, user);
        }
        return user;
    }

    /** The account whose e-mail address this is; a new one when create is set and there is none. */
    synchronized User userByEmail(String email, boolean create) {
        for (User user : usersById.values()) {
            if (user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        if (!create) {
            return null;
        }
        User user = new User(newId(), "", Integer.toString(100000 + usersById.size(), 36).toUpperCase());
        user.email = email;
        user.username = email.substring(0, Math.max(0, email.indexOf('@')));
        usersById.put(user.id, user);
        return user;
    }

    /** Moves the account to another phone number. */
    synchronized void changePhone(User user, String phone) {
        usersByPhone.remove(user.phone);
        user.phone = phone;
        usersByPhone.put(phone, user);
    }

    /** Deletes the account and ends all its sessions. */
    synchronized void remove(User user) {
        usersById.remove(user.id);
        usersByPhone.remove(user.phone);
        tokens.values().removeIf(user.id::equals);
    }

    /** Notes the device a token is used from. */
    public synchronized void seen(String token, String machineId, String deviceType, String model) {
        if (token != null && machineId != null && tokens.containsKey(token)) {
            machines.put(token, new String[]{machineId, deviceType == null ? "0" : deviceType, model == null ? "" : model});
        }
    }

    /** The devices the user is logged in on, one entry per machine id. */
    synchronized Map<String, String[]> machinesOf(User user) {
        Map<String, String[]> list = new LinkedHashMap<>();
        for (Map.Entry<String, String> token : tokens.entrySet()) {
            String[] machine = machines.get(token.getKey());
            if (token.getValue().equals(user.id) && machine != null) {
                list.put(machine[0], machine);
            }
        }
        return list;
    }

    /** Logs the user out on the device with this machine id. */
    synchronized void logoutMachine(User user, String machineId) {
        tokens.entrySet().removeIf(t -> t.getValue().equals(user.id) && machines.containsKey(t.getKey())
                && machines.get(t.getKey())[0].equals(machineId));
    }

    synchronized java.util.Collection<User> users() {
        return new ArrayList<>(usersById.values());
    }

    synchronized User userById(String id) {
        return usersById.get(id);
    }

    synchronized User userByInvitationCode(String code) {
        for (User user : usersById.values()) {
            if (user.invitationCode.equalsIgnoreCase(code)) {
                return user;
            }
        }
        return null;
    }

    synchronized String login(User user) {
        String token = newId() + newId();
        tokens.put(token, user.id);
        return token;
    }

    synchronized void logout(String token) {
        tokens.remove(token);
    }

    synchronized User userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : usersById.get(id);
    }

    synchronized List<Entity> children(User user, String parentId) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e.ownerId.equals(user.id) && !e.deleted && e.parentId.equals(parentId)) {
                list.add(e);
            }
        }
        return list;
    }

    synchronized List<Entity> entitiesOf(User user, boolean deleted) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e.ownerId.equals(user.id) && e.deleted == deleted) {
                list.add(e);
            }
        }
        return list;
    }

    /** The user's entity with this id, or null. */
    synchronized Entity entity(User user, String id) {
        Entity e = entities.get(id);
        return e != null && e.ownerId.equals(user.id) ? e : null;
    }

    /** The user's map entity whose content has this id, or null. */
    synchronized Entity entityOfMap(User user, String mindMapId) {
        for (Entity e : entities.values()) {
            if (e.ownerId.equals(user.id) && mindMapId.equals(e.mindMapId)) {
                return e;
            }
        }
        return null;
    }

    /** The user's map entity whose content has this id, archived ones included, or null. */
    synchronized Entity mapEntity(User user, String mindMapId) {
        Entity e = entityOfMap(user, mindMapId);
        if (e != null) {
            return e;
        }
        for (ArchiveApi.Node n : archives.nodes) {
            if (n.entity != null && n.ownerId.equals(user.id) && mindMapId.equals(n.entity.mindMapId)) {
                return n.entity;
            }
        }
        return null;
    }

    synchronized Entity add(Entity e) {
        entities.put(e.id, e);
        return e;
    }

    synchronized MindMap add(MindMap m) {
        maps.put(m.id, m);
        return m;
    }

    synchronized void removeEntity(Entity e) {
        entities.remove(e.id);
        maps.remove(e.mindMapId);
    }

    public synchronized byte[] file(String url) {
        return files.get(url);
    }

    synchronized String putFile(String folder, String extension, String contentType, byte[] data) {
        String url = "r/" + folder + "/" + newId() + extension;
        files.put(url, data);
        fileTypes.put(url, contentType);
        return url;
    }

    public synchronized void putFile(String url, String contentType, byte[] data) {
        files.put(url, data);
        fileTypes.put(url, contentType);
    }

    synchronized boolean removeFile(String url) {
        fileTypes.remove(url);
        return files.remove(url) != null;
    }
}
