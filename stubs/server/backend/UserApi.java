/*
 * Part of the backend stand-in (not part of the app): user/* — install report, storage use, SMS codes, log in
 * and out, the current user, profile changes, app updates.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class UserApi extends Api {

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("user/install", this::install);
        routes.put("user/captcha", this::captcha);
        routes.put("user/login", this::login);
        routes.put("user/sms-login", this::login);
        routes.put("user/password-login", this::passwordLogin);
        routes.put("user/set-password", this::setPassword);
        routes.put("user/reset-password", this::resetPassword);
        routes.put("user/me", this::me);
        routes.put("user/logout", this::logout);
        routes.put("user/change-username", this::changeUsername);
        routes.put("user/change-motto", this::changeMotto);
        routes.put("user/change-avatar", this::changeAvatar);
        routes.put("user/list-system-avatars", this::systemAvatars);
        routes.put("user/check-update", this::checkUpdate);
        routes.put("user/storage-info", this::storageInfo);
    }

    private void install(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        synchronized (c.store) {
            c.store.installs.put(c.str("machineId"), c.bool("isAgreed"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("serverTime", System.currentTimeMillis());
        c.ok(o);
    }

    /** Storage the signed-in user's maps take of the quota (a guest keeps none here); the app warns from 90 %. */
    private void storageInfo(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.store.userByToken(c.header("Authorization"));
        long used = user == null ? 0 : c.store.storageUsed(user.id);
        long total = c.store.storageQuota;
        int percent = (int) (used * 100 / total);
        JsonObject o = new JsonObject();
        o.addProperty("used", String.format(java.util.Locale.US, "%.1fM", used / 1048576.0));
        o.addProperty("total", String.format(java.util.Locale.US, "%.1fM", total / 1048576.0));
        o.addProperty("percent", percent);
        o.addProperty("showStorageInfo", true);
        o.addProperty("showAlert", percent >= 90);
        c.ok(o);
    }

    private static boolean validPhone(String areaCode, String phone) {
        return "86".equals(areaCode) ? phone.matches("1\\d{10}") : phone.matches("\\d{6,19}");
    }

    private void captcha(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        String areaCode = c.str("areaCode"), phone = c.str("phoneNumber");
        if (!validPhone(areaCode, phone)) {
            c.fail(10, "invalid phone number");
        } else if (c.store.sendCaptcha(areaCode + phone) == null) {
            c.fail(7, "captcha requested too frequently");
        } else {
            c.ok();
        }
    }

    private void login(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        String areaCode = c.str("areaCode"), phone = c.str("phoneNumber");
        if (!validPhone(areaCode, phone)) {
            c.fail(10, "invalid phone number");
            return;
        }
        int check = c.store.useCaptcha(areaCode + phone, c.str("captcha"));
        if (check != 0) {
            c.fail(check, check == 6 ? "captcha expired" : "captcha incorrect");
            return;
        }
        Store.User user = c.store.userByPhone(areaCode + phone, false);
        if (user == null) {
            user = c.store.userByPhone(areaCode + phone, true);
            Store.User inviter = c.store.userByInvitationCode(c.str("invitationCode"));
            if (inviter != null) {
                user.invitedBy = inviter.id;
            }
        }
        JsonObject o = profile(c.store, user);
        o.addProperty("jwt", c.store.login(user));
        c.ok(o);
    }

    private void passwordLogin(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.store.userByPhone(c.str("areaCode") + c.str("phoneNumber"), false);
        if (user == null || user.password.isEmpty() || !user.password.equals(c.str("password"))) {
            c.fail(3, "wrong phone number or password");
            return;
        }
        JsonObject o = profile(c.store, user);
        o.addProperty("jwt", c.store.login(user));
        c.ok(o);
    }

    /** The signed-in user's new password (set after an SMS login, so no code is asked). */
    private void setPassword(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store) {
            user.password = c.str("newPassword");
        }
        c.ok();
    }

    /** A forgotten password replaced with the code texted to the phone. */
    private void resetPassword(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        String phone = c.str("areaCode") + c.str("phoneNumber");
        int check = c.store.useCaptcha(phone, c.str("captcha"));
        Store.User user = c.store.userByPhone(phone, false);
        if (check != 0) {
            c.fail(check, check == 6 ? "captcha expired" : "captcha incorrect");
        } else if (user == null) {
            c.fail(10, "no account with this phone number");
        } else {
            synchronized (c.store) {
                user.password = c.str("newPassword");
            }
            c.ok();
        }
    }

    static JsonObject profile(Store store, Store.User user) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", user.id);
        o.addProperty("username", user.username);
        o.addProperty("avatar", user.avatar);
        o.addProperty("motto", user.motto);
        o.addProperty("registerTime", user.registerTime);
        o.addProperty("memberExpire", user.memberExpire);
        o.addProperty("memberType", user.memberType);
        o.addProperty("level", user.level);
        o.addProperty("mbeans", user.mbeans);
        o.addProperty("hasPassword", !user.password.isEmpty());
        o.addProperty("serverTime", System.currentTimeMillis());
        o.addProperty("sharedCount", 0);
        o.addProperty("collectCount", 0);
        return o;
    }

    private void me(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user != null) c.ok(profile(c.store, user));
    }

    private void logout(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        if (c.user() == null) return;
        c.store.logout(c.header("Authorization"));
        c.ok();
    }

    /** Replies that the change is stored and needs no review. */
    private static void changed(Call c) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("needCensorship", false);
        c.ok(o);
    }

    private void changeUsername(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        String name = c.str("username").trim();
        if (name.isEmpty()) {
            c.fail(3, "username is empty");
            return;
        }
        user.username = name;
        changed(c);
    }

    private void changeMotto(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        user.motto = c.str("motto");
        changed(c);
    }

    private void changeAvatar(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        String avatar = c.str("avatar");
        if (c.store.file(avatar) == null) {
            c.fail(3, "no such image");
            return;
        }
        user.avatar = avatar;
        changed(c);
    }

    private void systemAvatars(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        JsonArray list = new JsonArray();
        synchronized (c.store) {
            for (String url : c.store.files.keySet()) {
                if (url.startsWith("r/avatars/")) list.add(url);
            }
        }
        JsonObject o = new JsonObject();
        o.add("systemAvatars", list);
        c.ok(o);
    }

    private void checkUpdate(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            BaseApi.Release release = BaseApi.latest(c.store);
            boolean newer = release != null && BaseApi.compareVersions(release.version, c.str("version")) > 0;
            o.addProperty("newVersion", newer ? release.version : "");
            o.addProperty("url", newer ? release.url : "");
            o.addProperty("isDirectDownloadLink", newer);
            o.addProperty("desc", newer ? release.notes : "");
        }
        c.ok(o);
    }
}
