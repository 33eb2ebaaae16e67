/*
 * Stand-in for the app's own server (https://api.example, not available) and for the parts of
 * WeChat's API the app calls (api.weixin.qq.com): a small JDK HttpServer that keeps accounts,
 * backups, recordings, subscriptions and orders in memory. Written from the app's callers
 * (com.sb.network, UserManager, UserDataManager, ProductManager, SubscriptionInfoManager,
 * OrderManager, request.*). Start: `java -cp <classes:gson> server.LocalServer [port]`, then point
 * the app at it with the system properties (or prefs) named in ApiUrl and RequestSender.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

/**
 * Answers {code, msg, data} as HttpCode reads it: code 1 is success, a negative code a failure
 * (-402 bad signature, -405 reset code mismatch, -406 reset code expired). Orders stay unpaid until
 * markOrderPaid is called; reset codes are random and handed over by lastResetCode and a log line.
 */
public class LocalServer {

    public static final int OK = 1;
    public static final int FAILED = -1;
    public static final int ERROR_SIGNATURE = -402;
    public static final int ERROR_CODE_NOT_MATCH = -405;
    public static final int ERROR_CODE_TIMEOUT = -406;

    private static final String[][] PRODUCTS = {
            {"com.or.cet4.vocabulary.member1", "1个月会员", "18.0", "1"},
            {"com.or.cet4.vocabulary.member2", "3个月会员", "45.0", "3"},
            {"com.or.cet4.vocabulary.member3", "12个月会员", "128.0", "12"},
    };

    private static class Account {
        int id;
        String email;
        String nickName;
        String passwordHash;
        String salt;
        String token;
        String avatarUrl;
        String channel;
        String openId;
    }

    private static class Backup {
        JsonObject row;
        byte[] recordings;
    }

    private static class Order {
        String id;
        int userId;
        String sku;
        String status = "created";
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final String secret;
    private HttpServer http;

    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String[]> resetCodes = new HashMap<>(); // email -> {code, expiry ms}
    private final Map<Integer, Backup> backups = new HashMap<>();
    private final Map<Integer, JsonObject> subscriptions = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> wxTokens = new HashMap<>(); // WeChat access token -> openid
    private int nextId = 1;
    private long resetCodeLifetimeMs = 10 * 60 * 1000;

    /** secret: the signing secret the app's requests must carry ("" while the native part is empty). */
    public LocalServer(String secret) {
        this.secret = secret;
    }

    public LocalServer() {
        this("");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        LocalServer server = new LocalServer(System.getProperty("server.secret", ""));
        server.start(port);
        log("listening on " + server.baseUrl());
    }

    public synchronized void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Points the app (ApiUrl, RequestSender) at this server, with the WeChat app id it answers for. */
    public void install() {
        System.setProperty("sb.api.baseUrl", baseUrl());
        System.setProperty("wx.api.baseUrl", baseUrl());
        System.setProperty("app.wechat.appId", "wx-local");
    }

    // ---- what tests (or whoever runs the server) may do beside the app

    public synchronized String lastResetCode(String email) {
        String[] entry = resetCodes.get(email);
        return entry != null ? entry[0] : null;
    }

    public synchronized void setResetCodeLifetimeMillis(long ms) {
        resetCodeLifetimeMs = ms;
    }

    /** Marks an order paid and extends its user's membership by the product's months. */
    public synchronized boolean markOrderPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || !"created".equals(order.status)) {
            return false;
        }
        order.status = "succeed";
        int months = 0;
        for (String[] p : PRODUCTS) {
            if (p[0].equals(order.sku)) months = Integer.parseInt(p[3]);
        }
        JsonObject current = subscriptions.get(order.userId);
        long base = System.currentTimeMillis();
        if (current != null && current.has("end_date")) {
            base = Math.max(base, current.get("end_date").getAsLong());
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(base);
        c.add(Calendar.MONTH, months);
        JsonObject record = new JsonObject();
        record.addProperty("user_id", order.userId);
        record.addProperty("sku", order.sku);
        record.addProperty("end_date", c.getTimeInMillis());
        subscriptions.put(order.userId, record);
        log("order " + orderId + " paid");
        return true;
    }

    /** The membership record the server keeps for a user (what a subscription refresh answers), or null. */
    public synchronized JsonObject subscriptionOf(int userId) {
        JsonObject record = subscriptions.get(userId);
        return record != null ? record.deepCopy() : null;
    }

    public synchronized List<String> orderIds() {
        return new ArrayList<>(orders.keySet());
    }

    /** The recordings archive (a zip of a SoundDatas folder) kept with the user's backup. */
    public synchronized void putRecordings(int userId, byte[] zip) {
        backups.computeIfAbsent(userId, k -> new Backup()).recordings = zip;
    }

    public synchronized JsonObject backupOf(int userId) {
        Backup b = backups.get(userId);
        return b != null ? b.row : null;
    }

    public synchronized Integer userIdOf(String email) {
        for (Account a : accounts.values()) {
            if (email.equals(a.email)) return a.id;
        }
        return null;
    }

    // ---- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/cgi-bin/") || path.startsWith("/sns/")) {
                send(ex, 200, "application/json", gson.toJson(wechat(path, query)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/order/qr_code")) {
                byte[] png = qrCodeImage(query.get("order_id"));
                if (png == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/png", png);
                }
                return;
            }
            if (!signatureOk(ex)) {
                reply(ex, ERROR_SIGNATURE, "signature error", null);
                return;
            }
            JsonObject body = "POST".equals(ex.getRequestMethod()) ? readBody(ex) : new JsonObject();
            if (path.equals("/user_data/file")) {
                byte[] zip = recordings(query.get("user_data_addr"));
                if (zip == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/zip", zip);
                }
                return;
            }
            Object[] answer;
            synchronized (this) {
                answer = route(ex.getRequestMethod() + " " + path, body, query);
            }
            if (answer == null) {
                send(ex, 404, "application/json", "{\"code\":-404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, (Integer) answer[0], (String) answer[1], (JsonElement) answer[2]);
            }
        } catch (Exception e) {
            log("error: " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object[] route(String route, JsonObject b, Map<String, String> q) {
        switch (route) {
            case "POST /user/login": return login(str(b, "email"), str(b, "password"));
            case "POST /user/sign_up": return signUp(str(b, "email"), str(b, "user_name"), str(b, "password"));
            case "POST /user/send_reset_code": return sendResetCode(str(b, "email"));
            case "POST /user/reset_password": return resetPassword(str(b, "email"), str(b, "code"), str(b, "password"));
            case "POST /user/log_off": return logOff(str(b, "user_id"), str(b, "token"));
            case "POST /user/third_party_login": return thirdPartyLogin(b);
            case "POST /user_data": return uploadBackup(b);
            case "GET /user_data":
            case "GET /user_data/data_json": return backupList(q.get("user_id"));
            case "GET /product": return ok(products());
            case "POST /subscription/refresh": return refreshSubscription(b);
            case "POST /order/pre_order": return preOrder(b);
            case "GET /order/status": return orderStatus(q.get("order_id"));
            case "POST /order/restore": return restorePurchases(str(b, "user_id"));
            default: return null;
        }
    }

    // ---- accounts

    private Object[] login(String email, String password) {
        Account a = email != null ? accountByEmail(email) : null;
        if (a == null || a.passwordHash == null || !a.passwordHash.equals(hash(a.salt, password))) {
            return fail("wrong e-mail or password");
        }
        a.token = newToken();
        return ok(userJson(a));
    }

    private Object[] signUp(String email, String userName, String password) {
        if (email == null || !email.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")) {
            return fail("invalid e-mail");
        }
        if (userName == null || userName.isEmpty()) return fail("user name missing");
        if (password == null || password.length() < 6 || password.length() > 20) return fail("password must be 6 to 20 characters");
        if (accountByEmail(email) != null) return fail("this e-mail is already registered");
        Account a = newAccount();
        a.email = email;
        a.nickName = userName;
        a.salt = newToken();
        a.passwordHash = hash(a.salt, password);
        log("signed up " + email + " as user " + a.id);
        return ok(userJson(a));
    }

    private Object[] sendResetCode(String email) {
        if (email == null || accountByEmail(email) == null) return fail("no account with this e-mail");
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        resetCodes.put(email, new String[]{code, String.valueOf(System.currentTimeMillis() + resetCodeLifetimeMs)});
        log("reset code for " + email + ": " + code);
        return ok(null);
    }

    private Object[] resetPassword(String email, String code, String password) {
        Account a = email != null ? accountByEmail(email) : null;
        String[] entry = email != null ? resetCodes.get(email) : null;
        if (a == null || entry == null || !entry[0].equals(code)) return new Object[]{ERROR_CODE_NOT_MATCH, "verify code mismatch", null};
        if (System.currentTimeMillis() > Long.parseLong(entry[1])) return new Object[]{ERROR_CODE_TIMEOUT, "verify code timeout", null};
        if (password == null || password.length() < 6 || password.length() > 20) return fail("password must be 6 to 20 characters");
        resetCodes.remove(email);
        a.salt = newToken();
        a.passwordHash = hash(a.salt, password);
        a.token = null;
        return ok(null);
    }

    private Object[] logOff(String userId, String token) {
        Account a = account(userId);
        if (a == null || a.token == null || !a.token.equals(token)) return fail("not signed in");
        accounts.remove(a.id);
        backups.remove(a.id);
        subscriptions.remove(a.id);
        if (a.email != null) resetCodes.remove(a.email);
        log("logged off user " + a.id);
        return ok(null);
    }

    private Object[] thirdPartyLogin(JsonObject b) {
        String channel = str(b, "channel");
        String openId = str(b, "open_id");
        if (channel == null || openId == null) return fail("open_id and channel are required");
        if ("weixin".equals(channel) && !openId.equals(wxTokens.get(str(b, "access_token")))) {
            return fail("invalid access token");
        }
        Account a = null;
        for (Account x : accounts.values()) {
            if (channel.equals(x.channel) && openId.equals(x.openId)) a = x;
        }
        if (a == null) {
            a = newAccount();
            a.channel = channel;
            a.openId = openId;
        }
        if (str(b, "nick_name") != null) a.nickName = str(b, "nick_name");
        if (str(b, "avatar_url") != null) a.avatarUrl = str(b, "avatar_url");
        a.token = newToken();
        return ok(userJson(a));
    }

    // ---- backups

    private Object[] uploadBackup(JsonObject b) {
        Account a = account(str(b, "user_id"));
        if (a == null) return fail("no such user");
        if (str(b, "data_json") == null) return fail("data_json missing");
        Backup backup = backups.computeIfAbsent(a.id, k -> new Backup());
        String now = isoDate(new Date());
        JsonObject row = new JsonObject();
        row.addProperty("user_id", a.id);
        row.addProperty("project_name", str(b, "project_name"));
        row.addProperty("app_name", str(b, "app_name"));
        row.addProperty("device_type", str(b, "device_type"));
        row.addProperty("data_json", str(b, "data_json"));
        row.addProperty("create_date", backup.row != null ? str(backup.row, "create_date") : now);
        row.addProperty("update_date", now);
        backup.row = row;
        return ok(null);
    }

    private Object[] backupList(String userId) {
        Account a = account(userId);
        if (a == null) return fail("no such user");
        JsonArray list = new JsonArray();
        Backup backup = backups.get(a.id);
        if (backup != null && backup.row != null) {
            JsonObject row = backup.row.deepCopy();
            if (backup.recordings != null) row.addProperty("user_data_addr", "rec-" + a.id);
            list.add(row);
        }
        return ok(list);
    }

    private synchronized byte[] recordings(String addr) {
        if (addr == null || !addr.startsWith("rec-")) return null;
        Backup backup = backups.get(Integer.valueOf(addr.substring(4)));
        return backup != null ? backup.recordings : null;
    }

    // ---- products, subscriptions, orders

    private JsonArray products() {
        JsonArray list = new JsonArray();
        for (String[] p : PRODUCTS) {
            JsonObject o = new JsonObject();
            o.addProperty("sku", p[0]);
            o.addProperty("name", p[1]);
            o.addProperty("price", Float.parseFloat(p[2]));
            list.add(o);
        }
        return list;
    }

    private Object[] refreshSubscription(JsonObject b) {
        Account a = account(str(b, "user_id"));
        if (a == null) return fail("no such user");
        if (b.has("is_writeable") && b.get("is_writeable").getAsBoolean() && b.has("end_date")) {
            JsonObject record = new JsonObject();
            record.addProperty("user_id", a.id);
            record.addProperty("sku", str(b, "sku"));
            record.addProperty("end_date", b.get("end_date").getAsLong());
            subscriptions.put(a.id, record);
        }
        JsonArray list = new JsonArray();
        if (subscriptions.containsKey(a.id)) list.add(subscriptions.get(a.id));
        return ok(list);
    }

    private Object[] preOrder(JsonObject b) {
        Account a = account(str(b, "user_id"));
        if (a == null) return fail("no such user");
        String sku = str(b, "sku");
        boolean known = false;
        for (String[] p : PRODUCTS) known |= p[0].equals(sku);
        if (!known) return fail("no such product");
        Order order = new Order();
        order.id = "order-" + (orders.size() + 1) + "-" + newToken().substring(0, 6);
        order.userId = a.id;
        order.sku = sku;
        orders.put(order.id, order);
        JsonObject o = new JsonObject();
        o.addProperty("order_id", order.id);
        o.addProperty("code_url", baseUrl() + "/order/qr_code?order_id=" + order.id);
        o.addProperty("app_id", "wx-local");
        o.addProperty("partner_id", "local-partner");
        o.addProperty("prepay_id", "prepay-" + order.id);
        o.addProperty("nonce_str", newToken().substring(0, 16));
        o.addProperty("time_stamp", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("sign", newToken());
        JsonArray list = new JsonArray();
        list.add(o);
        log("order " + order.id + " created for user " + a.id + " (" + sku + ")");
        return ok(list);
    }

    /**
     * The picture of an order's pay code, as WxPayCodeActivity loads code_url: an image address.
     * WeChat's own code_url is a weixin:// text that the server turns into a QR picture; no QR
     * encoder is here, so this draws a 25x25 pattern from that text's digest (not scannable: a test
     * pays the order with markOrderPaid).
     */
    private synchronized byte[] qrCodeImage(String orderId) throws Exception {
        if (orderId == null || !orders.containsKey(orderId)) return null;
        byte[] bits = MessageDigest.getInstance("SHA-256")
                .digest(("weixin://wxpay/bizpayurl?pr=" + orderId).getBytes(StandardCharsets.UTF_8));
        int modules = 25, scale = 8;
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(
                modules * scale, modules * scale, java.awt.image.BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < modules * scale; y++) {
            for (int x = 0; x < modules * scale; x++) {
                int i = (y / scale) * modules + x / scale;
                boolean dark = ((bits[i / 8 % bits.length] >> (i % 8)) & 1) == 1;
                image.setRGB(x, y, dark ? 0xff000000 : 0xffffffff);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private Object[] orderStatus(String orderId) {
        Order order = orderId != null ? orders.get(orderId) : null;
        if (order == null) return fail("no such order");
        JsonObject o = new JsonObject();
        o.addProperty("order_id", order.id);
        o.addProperty("status", order.status);
        return ok(o);
    }

    private Object[] restorePurchases(String userId) {
        Account a = account(userId);
        if (a == null) return fail("no such user");
        for (Order o : orders.values()) {
            if (o.userId == a.id && "succeed".equals(o.status) && subscriptions.containsKey(a.id)) {
                return ok(null);
            }
        }
        return fail("no paid orders");
    }

    // ---- WeChat's API, answered from what it is sent

    private synchronized JsonObject wechat(String path, Map<String, String> q) {
        JsonObject o = new JsonObject();
        switch (path) {
            // WeChat checks grant_type, appid and secret and answers an errcode when they are
            // wrong; here the query is ignored and every call gets a new client token, which is
            // not stored, so no later call checks it.
            case "/cgi-bin/token":
                o.addProperty("access_token", "client-" + newToken());
                o.addProperty("expires_in", 7200);
                return o;
            // WeChat requires a valid access_token and a type for a ticket; here the query is
            // ignored and every call succeeds with errcode 0 and a fresh ticket.
            case "/cgi-bin/ticket/getticket":
                o.addProperty("errcode", 0);
                o.addProperty("errmsg", "ok");
                o.addProperty("ticket", "ticket-" + newToken());
                o.addProperty("expires_in", 7200);
                return o;
            // WeChat takes an authorization code only once and only for a short time, checks appid
            // and secret, and also answers a refresh_token; here any non-empty code works any
            // number of times, and the openid is "wx-" plus the code, so code "abc" always gives
            // openid "wx-abc" while each call adds one more token for it.
            case "/sns/oauth2/access_token": {
                String code = q.get("code");
                if (code == null || code.isEmpty()) {
                    o.addProperty("errcode", 40029);
                    o.addProperty("errmsg", "invalid code");
                    return o;
                }
                // Tokens kept in wxTokens never expire here, although the answer says expires_in
                // 7200 as WeChat's does and WeChat's tokens stop working after that many seconds.
                String token = "user-" + newToken();
                wxTokens.put(token, "wx-" + code);
                o.addProperty("access_token", token);
                o.addProperty("expires_in", 7200);
                o.addProperty("openid", "wx-" + code);
                o.addProperty("scope", "snsapi_userinfo");
                return o;
            }
            // WeChat's user info also carries fields such as sex, city, country, privilege and
            // unionid; here the answer has only the openid, a nickname built from the openid after
            // its "wx-" prefix (openid "wx-abc" gives "WeChat abc") and an empty headimgurl.
            case "/sns/userinfo": {
                String openId = wxTokens.get(q.get("access_token"));
                if (openId == null || !openId.equals(q.get("openid"))) {
                    o.addProperty("errcode", 40001);
                    o.addProperty("errmsg", "invalid access_token");
                    return o;
                }
                o.addProperty("openid", openId);
                o.addProperty("nickname", "WeChat " + openId.substring(3));
                o.addProperty("headimgurl", "");
                return o;
            }
            default:
                o.addProperty("errcode", 40066);
                o.addProperty("errmsg", "invalid url");
                return o;
        }
    }

    // ---- helpers

    private boolean signatureOk(HttpExchange ex) {
        String timestamp = ex.getRequestHeaders().getFirst("timestamp");
        String sign = ex.getRequestHeaders().getFirst("sign");
        return timestamp != null && sign != null && sign.equals(hex("MD5", "android" + timestamp + secret));
    }

    private Account newAccount() {
        Account a = new Account();
        a.id = nextId++;
        accounts.put(a.id, a);
        return a;
    }

    private Account accountByEmail(String email) {
        for (Account a : accounts.values()) {
            if (email.equalsIgnoreCase(a.email)) return a;
        }
        return null;
    }

    private Account account(String userId) {
        try {
            return userId != null ? accounts.get(Integer.valueOf(userId)) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JsonObject userJson(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", a.id);
        o.addProperty("nick_name", a.nickName);
        o.addProperty("email", a.email);
        o.addProperty("avatar_url", a.avatarUrl);
        o.addProperty("token", a.token);
        return o;
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private static String hash(String salt, String password) {
        return hex("SHA-256", salt + ":" + password);
    }

    private static String hex(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : digest) sb.append(String.format("%02x", x & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String isoDate(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static Object[] ok(JsonElement data) {
        return new Object[]{OK, "ok", data};
    }

    private static Object[] fail(String msg) {
        return new Object[]{FAILED, msg, null};
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonElement e = text.isEmpty() ? null : JsonParser.parseString(text);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    private void reply(HttpExchange ex, int code, String msg, JsonElement data) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void log(String text) {
        System.out.println("[LocalServer] " + text);
    }
}
