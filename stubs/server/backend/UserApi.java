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
        routes.put("user/set-alias", this::setAlias);
        routes.put("user/email-code", this::emailCode);
        routes.put("user/email-register", this::emailRegister);
        routes.put("user/email-login", this::emailLogin);
        routes.put("user/reset-email-password", this::resetEmailPassword);
        routes.put("user/bind-email", this::bindEmail);
        routes.put("user/bind-mobile", this::bindMobile);
        routes.put("user/phone-code", this::phoneCode);
        routes.put("user/change-password", this::changePassword);
        routes.put("user/account-info", this::accountInfo);
        routes.put("user/bound-machines", this::boundMachines);
        routes.put("user/remove-machine", this::removeMachine);
        routes.put("user/log-off", this::logOff);
        routes.put("user/my-invitation", this::myInvitation);
        routes.put("user/my-account", this::myAccount);
        routes.put("pay/cash-out", this::cashOut);
        routes.put("user/qrcode-scan", this::qrScan);
        routes.put("user/qrcode-login", this::qrLogin);
        routes.put("user/qrcode-cancel", this::qrCancel);
    }

    /** A code "mailed" to the address (read back with Store.lastCaptcha(address)). */
    private void emailCode(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        String email = c.str("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            c.fail(3, "invalid e-mail address");
        } else if (c.store.sendCaptcha(email) == null) {
            c.fail(7, "code requested too frequently");
        } else {
            c.ok();
        }
    }

    /** 0 when the code is the one sent to the address, else answers the refusal and returns it. */
    private static int checkCode(Call c, String to, String code) throws Exception {
        int check = c.store.useCaptcha(to, code);
        if (check != 0) {
            c.fail(check, check == 6 ? "captcha expired" : "captcha incorrect");
        }
        return check;
    }

    private static void loggedIn(Call c, Store.User user) throws Exception {
        JsonObject o = profile(c.store, user);
        o.addProperty("jwt", c.store.login(user));
        c.ok(o);
    }

    /** Logs in with the code mailed to the address, making the account on first use (the app sends the code as "password"). */
    private void emailRegister(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        String email = c.str("email").trim();
        if (checkCode(c, email, c.str("password")) != 0) return;
        loggedIn(c, c.store.userByEmail(email, true));
    }

    private void emailLogin(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.store.userByEmail(c.str("email").trim(), false);
        if (user == null || user.password.isEmpty() || !user.password.equals(c.str("password"))) {
            c.fail(3, "wrong e-mail or password");
            return;
        }
        loggedIn(c, user);
    }

    private void resetEmailPassword(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        String email = c.str("email").trim();
        Store.User user = c.store.userByEmail(email, false);
        if (checkCode(c, email, c.str("code")) != 0) return;
        if (user == null) {
            c.fail(3, "no account with this e-mail address");
            return;
        }
        synchronized (c.store) {
            user.password = c.str("password");
        }
        c.ok();
    }

    private void bindEmail(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        String email = c.str("email").trim();
        if (checkCode(c, email, c.str("code")) != 0) return;
        Store.User owner = c.store.userByEmail(email, false);
        if (owner != null && owner != user) {
            c.fail(3, "e-mail address bound to another account");
            return;
        }
        synchronized (c.store) {
            user.email = email;
        }
        c.ok();
    }

    /** Moves the signed-in account to the phone the texted code proves, and logs in anew. */
    private void bindMobile(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        String areaCode = c.str("areaCode"), phone = c.str("phoneNumber");
        if (!validPhone(areaCode, phone)) {
            c.fail(10, "invalid phone number");
            return;
        }
        if (checkCode(c, areaCode + phone, c.str("captcha")) != 0) return;
        Store.User owner = c.store.userByPhone(areaCode + phone, false);
        if (owner != null && owner != user) {
            c.fail(10, "phone number bound to another account");
            return;
        }
        c.store.changePhone(user, areaCode + phone);
        loggedIn(c, user);
    }

    /** Texts a code to the signed-in user's own phone. */
    private void phoneCode(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        if (user.phone.isEmpty()) {
            c.fail(10, "no phone number bound");
        } else if (c.store.sendCaptcha(user.phone) == null) {
            c.fail(7, "captcha requested too frequently");
        } else {
            c.ok();
        }
    }

    /** A new password for the signed-in user, proved by the code sent to its e-mail (when given) or phone. */
    private void changePassword(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        String email = c.str("email");
        if (!email.isEmpty() && !email.equalsIgnoreCase(user.email)) {
            c.fail(3, "not this account's e-mail address");
            return;
        }
        if (checkCode(c, email.isEmpty() ? user.phone : user.email, c.str("code")) != 0) return;
        synchronized (c.store) {
            user.password = c.str("password");
        }
        c.ok();
    }

    private void accountInfo(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        JsonObject o = new JsonObject();
        o.addProperty("phoneNumber", user.phone.isEmpty() ? "" : "+" + user.phone);
        o.addProperty("email", user.email);
        // Nobody signs in with WeChat, QQ, Weibo or Apple here (their SDKs are stand-ins), so none is bound.
        for (String platform : new String[]{"QQ", "Wechat", "Weibo", "Apple"}) {
            o.addProperty("is" + platform + "Bound", false);
        }
        c.ok(o);
    }

    private void boundMachines(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        JsonArray list = new JsonArray();
        for (String[] machine : c.store.machinesOf(user).values()) {
            JsonObject m = new JsonObject();
            m.addProperty("id", machine[0]);
            m.addProperty("deviceType", machine[1].matches("\\d+") ? Integer.parseInt(machine[1]) : 0);
            m.addProperty("deviceModel", machine[2]);
            list.add(m);
        }
        JsonObject o = new JsonObject();
        o.add("machines", list);
        c.ok(o);
    }

    private void removeMachine(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        c.store.logoutMachine(user, c.str("id"));
        c.ok();
    }

    /** Deletes the signed-in account. */
    private void logOff(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        c.store.remove(user);
        c.ok();
    }

    /** The user's invitation code (in "code", where other replies keep the result code) and how many signed up with it. */
    private void myInvitation(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        int invited = 0;
        synchronized (c.store) {
            for (Store.User other : c.store.users()) {
                if (other.invitedBy.equals(user.id)) invited++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", user.invitationCode);
        o.addProperty("childrenNum", Integer.toString(invited));
        o.addProperty("reward", Integer.toString(user.mcoins));
        o.addProperty("desc", "Friends who sign up with your code are counted here.");
        c.ok(o);
    }

    private void myAccount(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        JsonObject o = new JsonObject();
        o.addProperty("mbeansNum", user.mbeans);
        o.addProperty("mcoinsNum", user.mcoins);
        o.addProperty("withdrawable", user.mcoins > 0);
        o.addProperty("introURL", "");
        o.addProperty("status", user.mcoins > 0 ? "" : "No earnings yet");
        c.ok(o);
    }

    /** A phone scanned a client's login QR code: answers which client asks to be logged in. */
    private void qrScan(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        JsonObject o = new JsonObject();
        synchronized (c.store) {
            Store.WebLogin login = c.store.webLogins.get(c.str("url"));
            if (login == null || login.loggedIn != null) {
                c.fail(3, "QR code expired");
                return;
            }
            login.scannedBy = user;
            o.addProperty("deviceType", login.deviceType);
            o.addProperty("deviceModel", login.deviceModel);
        }
        c.ok(o);
    }

    /** The phone's user confirms: the client is logged in as that user. */
    private void qrLogin(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store) {
            Store.WebLogin login = c.store.webLogins.get(c.str("url"));
            if (login == null || login.scannedBy != user) {
                c.fail(3, "QR code expired");
                return;
            }
            login.loggedIn = user;
        }
        c.ok();
    }

    /** The phone's user declines: the client's QR code is used up. */
    private void qrCancel(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        if (c.user() == null) return;
        synchronized (c.store) {
            c.store.webLogins.remove(c.str("url"));
        }
        c.ok();
    }

    /** Pays earnings out to a bank card: takes them off the account. */
    private void cashOut(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        int num = c.num("num");
        synchronized (c.store) {
            if (c.str("cardNumber").isEmpty() || c.str("realName").isEmpty() || c.str("bankName").isEmpty()) {
                c.fail(3, "bank card details incomplete");
            } else if (num <= 0 || num > user.mcoins) {
                c.fail(3, "amount exceeds your earnings");
            } else {
                user.mcoins -= num;
                c.ok();
            }
        }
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

    /** The name the user gives a map in their own list (the home list's rename); the map keeps its title. */
    private void setAlias(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        Store.Entity e = c.store.entity(user, c.str("entityId"));
        if (e == null) e = c.store.entityOfMap(user, c.str("entityId"));
        if (e == null || e.deleted) {
            c.fail(3, "no such map");
            return;
        }
        synchronized (c.store) {
            e.alias = c.str("alias");
        }
        c.ok();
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
        if (checkCode(c, areaCode + phone, c.str("captcha")) != 0) return;
        Store.User user = c.store.userByPhone(areaCode + phone, false);
        if (user == null) {
            user = c.store.userByPhone(areaCode + phone, true);
            Store.User inviter = c.store.userByInvitationCode(c.str("invitationCode"));
            if (inviter != null) {
                user.invitedBy = inviter.id;
            }
        }
        loggedIn(c, user);
    }

    private void passwordLogin(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.store.userByPhone(c.str("areaCode") + c.str("phoneNumber"), false);
        if (user == null || user.password.isEmpty() || !user.password.equals(c.str("password"))) {
            c.fail(3, "wrong phone number or password");
            return;
        }
        loggedIn(c, user);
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
        if (checkCode(c, phone, c.str("captcha")) != 0) return;
        Store.User user = c.store.userByPhone(phone, false);
        if (user == null) {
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
            o.addProperty("url", newer ? "http://" + c.header("Host") + "/" + release.url : "");
            o.addProperty("isDirectDownloadLink", newer);
            o.addProperty("desc", newer ? release.notes : "");
        }
        c.ok(o);
    }
}
