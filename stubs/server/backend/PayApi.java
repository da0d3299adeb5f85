/*
 * Part of the backend stand-in (not part of the app): pay/* — membership and M-bean prices,
 * payment methods, orders, activation codes (fcodes), coupons and the member rights table.
 * No payment provider stands behind it: an order is placed and stays unpaid, so query-order never
 * reports it finished and nobody becomes a member by paying here. The shop knows no activation
 * code or coupon until a test adds one.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PayApi extends Api {

    /** Order types of pay/pay. */
    static final int ORDER_MEMBERSHIP = 0, ORDER_MBEANS = 3;

    /** One price: a membership of some days, or a pack of M-beans. */
    static final class Price {
        final String id = Store.newId();
        final String title;
        final String price;
        final String originalPrice;
        final int memberType;
        final int days;
        final int mbeans;
        final String[] rights;

        Price(String title, String price, String originalPrice, int memberType, int days, int mbeans, String... rights) {
            this.title = title;
            this.price = price;
            this.originalPrice = originalPrice;
            this.memberType = memberType;
            this.days = days;
            this.mbeans = mbeans;
            this.rights = rights;
        }
    }

    /** A placed order. Nothing here pays it. */
    public static final class Order {
        public final String id = Store.newId();
        public final String userId;
        public final int orderType;
        public final String priceId;
        public final String method;
        public final String couponId;
        public boolean paid;

        Order(String userId, int orderType, String priceId, String method, String couponId) {
            this.userId = userId;
            this.orderType = orderType;
            this.priceId = priceId;
            this.method = method;
            this.couponId = couponId;
        }
    }

    /** An activation code (days of membership) or a coupon (an amount off a price). */
    public static final class Code {
        public final String code;
        public final String title;
        public final int memberType;
        public final int days;
        public final String discount;
        public String ownerId = "";
        public boolean used;

        Code(String code, String title, int memberType, int days, String discount) {
            this.code = code;
            this.title = title;
            this.memberType = memberType;
            this.days = days;
            this.discount = discount;
        }
    }

    /** What the shop sells and what it has handed out. */
    public static final class Shop {
        final List<Price> memberships = new ArrayList<>();
        final List<Price> mbeanPacks = new ArrayList<>();
        final Map<String, Order> orders = new LinkedHashMap<>();
        final Map<String, Code> fcodes = new LinkedHashMap<>();
        final Map<String, Code> coupons = new LinkedHashMap<>();

        {
            memberships.add(new Price("1 month", "18.00", "25.00", 1, 31, 0, "Unlimited nodes", "Image export"));
            memberships.add(new Price("1 year", "98.00", "300.00", 1, 366, 0,
                    "Unlimited nodes", "Image export", "Custom watermark"));
            mbeanPacks.add(new Price("100 M-beans", "10.00", "10.00", 0, 0, 100));
            mbeanPacks.add(new Price("500 M-beans", "50.00", "50.00", 0, 0, 500));
            mbeanPacks.add(new Price("1000 M-beans", "98.00", "100.00", 0, 0, 1000));
        }

        /** Adds an activation code worth the days of membership. */
        public synchronized void addActivationCode(String code, String title, int days) {
            fcodes.put(code, new Code(code, title, 1, days, "0"));
        }

        /** Adds a coupon taking the amount off a membership price. */
        public synchronized void addCoupon(String code, String title, String discount) {
            coupons.put(code, new Code(code, title, 1, 0, discount));
        }

        public synchronized List<Order> orders() {
            return new ArrayList<>(orders.values());
        }

        public synchronized Code fcode(String code) {
            return fcodes.get(code);
        }

        public synchronized Code coupon(String code) {
            return coupons.get(code);
        }

        synchronized Price price(int orderType, String id) {
            for (Price p : orderType == ORDER_MBEANS ? mbeanPacks : memberships) {
                if (p.id.equals(id)) {
                    return p;
                }
            }
            return null;
        }
    }

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("pay/price", this::prices);
        routes.put("pay/methods", this::methods);
        routes.put("pay/mbean-prices", this::mbeanPrices);
        routes.put("pay/pay", this::pay);
        routes.put("pay/query-order", this::queryOrder);
        routes.put("pay/upload-play-purchases", this::playPurchases);
        routes.put("pay/member-rights", this::memberRights);
        routes.put("pay/verify-fcode", this::verifyFcode);
        routes.put("pay/receive-fcode", this::receiveFcode);
        routes.put("pay/available-fcodes", this::availableFcodes);
        routes.put("pay/use-fcode", this::useFcode);
        routes.put("pay/verify-coupon", this::verifyCoupon);
        routes.put("pay/receive-coupon", this::receiveCoupon);
        routes.put("pay/available-coupons", this::availableCoupons);
    }

    private static JsonObject price(Price p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("title", p.title);
        o.addProperty("extra", "");
        o.addProperty("price", p.price);
        o.addProperty("originalPrice", p.originalPrice);
        o.addProperty("unitSymbol", "\uffe5");
        o.addProperty("memberType", p.memberType);
        o.addProperty("applePriceId", "");
        o.addProperty("productId", "");
        o.addProperty("priceAmount", p.price);
        JsonArray rights = new JsonArray();
        for (String title : p.rights) {
            JsonObject r = new JsonObject();
            r.addProperty("title", title);
            r.addProperty("image", "");
            rights.add(r);
        }
        o.add("memberRights", rights);
        return o;
    }

    private void prices(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        JsonArray list = new JsonArray();
        synchronized (c.store.shop) {
            for (Price p : c.store.shop.memberships) {
                JsonObject o = price(p);
                // The first price is the one offered first.
                o.addProperty("selected", list.size() == 0);
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("prices", list);
        c.ok(o);
    }

    private void methods(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        JsonArray list = new JsonArray();
        String[][] methods = {{"alipay", "Alipay"}, {"wechatpay", "WeChat Pay"}};
        for (String[] m : methods) {
            JsonObject o = new JsonObject();
            o.addProperty("name", m[0]);
            o.addProperty("title", m[1]);
            o.addProperty("selected", list.size() == 0);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("methods", list);
        c.ok(o);
    }

    /** The M-bean packs, and the balance when someone is logged in. */
    private void mbeanPrices(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.store.userByToken(c.header("Authorization"));
        JsonArray list = new JsonArray();
        synchronized (c.store.shop) {
            for (Price p : c.store.shop.mbeanPacks) {
                JsonObject o = new JsonObject();
                o.addProperty("id", p.id);
                o.addProperty("productId", "");
                o.addProperty("mbeansNum", String.valueOf(p.mbeans));
                o.addProperty("type", 0);
                o.addProperty("title", p.title);
                o.addProperty("mbeansCost", String.valueOf(p.mbeans));
                o.addProperty("price", p.price);
                o.addProperty("_isSelect", false);
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("prices", list);
        o.addProperty("currentMbeans", user == null ? "" : String.valueOf(user.mbeans));
        c.ok(o);
    }

    /** Places an order for a price; it stays unpaid, as no payment provider is behind this. */
    private void pay(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        int orderType = c.num("orderType");
        String method = c.str("methodName");
        String couponId = c.str("couponId");
        if (orderType != ORDER_MEMBERSHIP && orderType != ORDER_MBEANS) {
            c.fail(60, "order type not supported");
            return;
        }
        Shop shop = c.store.shop;
        Order order;
        synchronized (shop) {
            Price price = shop.price(orderType, c.str("priceId"));
            if (price == null) {
                c.fail(14, "price not found");
                return;
            }
            if (!method.equals("alipay") && !method.equals("wechatpay") && !method.equals("playstore")) {
                c.fail(15, "payment method not supported");
                return;
            }
            if (!couponId.isEmpty()) {
                Code coupon = shop.coupons.get(couponId);
                if (coupon == null || orderType != ORDER_MEMBERSHIP || !coupon.ownerId.equals(user.id)) {
                    c.fail(61, "coupon not found");
                    return;
                }
                if (coupon.used) {
                    c.fail(63, "coupon used");
                    return;
                }
            }
            order = new Order(user.id, orderType, price.id, method, couponId);
            shop.orders.put(order.id, order);
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderId", order.id);
        o.addProperty("orderInfo", "out_trade_no=" + order.id);
        o.addProperty("appId", "");
        o.addProperty("partnerId", "");
        o.addProperty("prepayId", "");
        o.addProperty("package", "");
        o.addProperty("nonceStr", Store.newId());
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("sign", "");
        o.addProperty("payUrl", "");
        o.addProperty("codeUrl", "");
        o.addProperty("queryInterval", 1);
        o.addProperty("obfuscatedAccountId", user.id);
        c.ok(o);
    }

    private void queryOrder(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        Order order;
        synchronized (c.store.shop) {
            order = c.store.shop.orders.get(c.str("orderId"));
        }
        if (order == null || !order.userId.equals(user.id)) {
            c.fail(13, "order not found");
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("isFinished", order.paid);
        o.addProperty("isPaid", order.paid);
        o.addProperty("information", "");
        c.ok(o);
    }

    /** Google Play purchases can't be verified here, so none is accepted. */
    private void playPurchases(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        if (c.user() == null) return;
        c.fail(3, "purchase not verified");
    }

    /** The rights table: every right, and for each membership price whether it has it. */
    private void memberRights(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        List<String> all = new ArrayList<>();
        JsonArray priceRights = new JsonArray();
        synchronized (c.store.shop) {
            for (Price p : c.store.shop.memberships) {
                for (String right : p.rights) {
                    if (!all.contains(right)) all.add(right);
                }
            }
            for (Price p : c.store.shop.memberships) {
                JsonObject o = new JsonObject();
                o.addProperty("title", p.title);
                JsonArray values = new JsonArray();
                for (String right : all) {
                    values.add(java.util.Arrays.asList(p.rights).contains(right) ? "\u2713" : "-");
                }
                o.add("values", values);
                priceRights.add(o);
            }
        }
        JsonArray memberRights = new JsonArray();
        for (String right : all) {
            JsonObject o = new JsonObject();
            o.addProperty("title", right);
            o.addProperty("image", "");
            memberRights.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("memberRights", memberRights);
        o.add("priceRights", priceRights);
        c.ok(o);
    }

    private static JsonObject code(Code code) {
        JsonObject o = new JsonObject();
        o.addProperty("id", code.code);
        o.addProperty("memberType", code.memberType);
        o.addProperty("title", code.title);
        o.addProperty("subtitle", code.days > 0 ? code.days + " days of membership" : "");
        o.addProperty("cover", "");
        o.addProperty("discount", code.discount);
        o.addProperty("isUsed", code.used);
        o.addProperty("userInfo", "");
        return o;
    }

    /** The code if it exists and nobody else holds it; else answers and gives null. */
    private static Code usable(Call c, Map<String, Code> codes, Store.User user, String key,
                               int missing, int used) throws Exception {
        Code code = codes.get(key);
        if (code == null || !(code.ownerId.isEmpty() || code.ownerId.equals(user.id))) {
            c.fail(missing, "code not found");
            return null;
        }
        if (code.used) {
            c.fail(used, "code used");
            return null;
        }
        return code;
    }

    private void verifyFcode(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store.shop) {
            Code code = usable(c, c.store.shop.fcodes, user, c.str("fcode"), 72, 76);
            if (code != null) c.ok(code(code));
        }
    }

    /** A scanned code becomes the user's: it is listed among their codes. */
    private void receiveFcode(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store.shop) {
            Code code = usable(c, c.store.shop.fcodes, user, c.str("code"), 72, 76);
            if (code != null) {
                code.ownerId = user.id;
                c.ok();
            }
        }
    }

    private void availableFcodes(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        JsonArray list = new JsonArray();
        synchronized (c.store.shop) {
            for (Code code : c.store.shop.fcodes.values()) {
                if (code.ownerId.equals(user.id) && !code.used) list.add(code(code));
            }
        }
        JsonObject o = new JsonObject();
        o.add("fcodes", list);
        c.ok(o);
    }

    /** Uses a code: its days are added to the user's membership. */
    private void useFcode(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store.shop) {
            Code code = usable(c, c.store.shop.fcodes, user, c.str("fcode"), 72, 76);
            if (code == null) return;
            code.ownerId = user.id;
            code.used = true;
            long now = System.currentTimeMillis() / 1000;
            user.memberExpire = Math.max(now, user.memberExpire) + code.days * 86400L;
            user.memberType = code.memberType;
        }
        c.ok();
    }

    private void verifyCoupon(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store.shop) {
            Code code = usable(c, c.store.shop.coupons, user, c.str("couponId"), 61, 77);
            if (code != null) c.ok(code(code));
        }
    }

    private void receiveCoupon(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        synchronized (c.store.shop) {
            Code code = usable(c, c.store.shop.coupons, user, c.str("code"), 61, 77);
            if (code != null) {
                code.ownerId = user.id;
                c.ok();
            }
        }
    }

    /** The user's unused coupons, which apply to any membership price. */
    private void availableCoupons(Call c) throws Exception {
        if (!c.signed(Call.API_SECRET)) return;
        Store.User user = c.user();
        if (user == null) return;
        JsonArray list = new JsonArray();
        synchronized (c.store.shop) {
            if (c.store.shop.price(ORDER_MEMBERSHIP, c.str("priceId")) != null) {
                for (Code code : c.store.shop.coupons.values()) {
                    if (code.ownerId.equals(user.id) && !code.used) list.add(code(code));
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("coupons", list);
        c.ok(o);
    }
}
