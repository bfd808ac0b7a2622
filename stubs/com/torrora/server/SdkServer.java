// Stand-in for the SDK's back-end server (in-memory accounts, mail codes, orders and role submissions; mail goes to an outbox), used by tests and the example run.
package com.torrora.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SdkServer {
    public static final int PORT = 18480;

    public static final class Mail {
        public final String to, subject, body;

        Mail(String to, String subject, String body) { this.to = to; this.subject = subject; this.body = body; }

        @Override
        public String toString() { return "Mail[to=" + to + ", subject=" + subject + ", body=" + body + "]"; }
    }

    static final class Account {
        String uid, email = "", password, token, openType, deviceId, thirdKey;
        boolean guest, activated;
        final Map<String, String> binds = new LinkedHashMap<>();
    }

    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) { super(message, null, false, false); this.code = code; }
    }

    private static final String[] SLOTS = {"bindEmail", "bindFB", "bindGoogle", "bindPlay", "bindTwitter", "bindLine"};
    private static final Map<String, String> THIRD_SLOTS = Map.of("6", "bindFB", "8", "bindGoogle", "10", "bindTwitter", "17", "bindPlay", "11", "bindLine");
    private static final String[] ORDER_FIELDS = {"orderId", "productOrderId", "goodsId", "amount", "currency", "status"};
    private static final Map<String, Object> NOT_FOUND = obj("code", 404, "message", "not found");
    private static final String ALNUM = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService pool;

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final List<Mail> outbox = new ArrayList<>();
    private final List<Map<String, String>> roles = new ArrayList<>();
    private int nextUid = 1, nextOrder = 1;

    private boolean showAgreement, showLoginPolicy, regMailVerify = true, forceUpdate, inviteRequired;
    private String latestVersion = "1.0.0";
    private final Map<String, Boolean> loginFlags = new LinkedHashMap<>();
    private final Set<String> inviteCodes = new HashSet<>();

    private SdkServer(int port) throws IOException {
        for (String k : new String[]{"showEmailLogin", "showGuestLogin", "showGoogleLogin", "showFBLogin", "showVKLogin", "showTiktok", "showAppleLogin"}) {
            loginFlags.put(k, true);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "SdkServer-worker");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port); its threads are daemon threads. */
    public static SdkServer start(int port) {
        try {
            SdkServer s = new SdkServer(port);
            Thread starter = new Thread(s.http::start, "SdkServer-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** Stops the server and its worker threads. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized void setShowAgreement(boolean v) { showAgreement = v; }

    public synchronized void setShowLoginPolicy(boolean v) { showLoginPolicy = v; }

    public synchronized void setRegMailVerify(boolean v) { regMailVerify = v; }

    public synchronized void setLatestVersion(String versionName, boolean force) {
        latestVersion = versionName;
        forceUpdate = force;
    }

    public synchronized void setLoginFlag(String initDataKey, boolean v) { loginFlags.put(initDataKey, v); }

    public synchronized void setInviteRequired(boolean v) { inviteRequired = v; }

    public synchronized void addInviteCode(String code) { inviteCodes.add(code); }

    public synchronized List<Mail> outbox() { return List.copyOf(outbox); }

    /** The last code or password mailed to this address (last word of the last mail's body), or null. */
    public synchronized String lastCode(String email) {
        String to = norm(email);
        for (int i = outbox.size() - 1; i >= 0; i--) {
            Mail m = outbox.get(i);
            if (m.to.equals(to)) {
                Matcher w = Pattern.compile("(\\S+)\\s*$").matcher(m.body);
                return w.find() ? w.group(1) : null;
            }
        }
        return null;
    }

    /** Fields of the latest order with this product order id, or null. */
    public synchronized Map<String, String> order(String productOrderId) {
        Map<String, String> found = null;
        for (Map<String, String> o : orders.values()) if (o.get("productOrderId").equals(productOrderId)) found = o;
        if (found == null) return null;
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : ORDER_FIELDS) m.put(k, found.get(k));
        m.put("uid", found.get("uid"));
        return m;
    }

    /** Marks an order paid; the only way an order becomes paid. */
    public synchronized void markPaid(String orderId) {
        Map<String, String> o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no such order: " + orderId);
        o.put("status", "paid");
    }

    public synchronized List<Map<String, String>> roles() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> r : roles) copy.add(Collections.unmodifiableMap(new LinkedHashMap<>(r)));
        return copy;
    }

    public synchronized boolean canLogin(String account, String password) {
        Account a = byEmail(norm(account));
        return a != null && a.password != null && a.password.equals(password);
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/v1/")) {
                Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
                try (InputStream in = ex.getRequestBody()) {
                    params.putAll(parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                }
                Object body;
                int status = 200;
                try {
                    Object data = api(path, params);
                    body = data == null ? NOT_FOUND : obj("code", 0, "message", "ok", "data", data);
                    if (data == null) status = 404;
                } catch (Fail f) {
                    body = obj("code", f.code, "message", f.getMessage());
                } catch (RuntimeException e) {
                    body = obj("code", 500, "message", String.valueOf(e));
                    status = 500;
                }
                send(ex, status, "application/json; charset=utf-8", json(body));
            } else {
                String page = page(path);
                if (page == null) send(ex, 404, "application/json; charset=utf-8", json(NOT_FOUND));
                else send(ex, 200, "text/html; charset=utf-8", page);
            }
        }
    }

    private synchronized Object api(String path, Map<String, String> p) {
        switch (path) {
            case "/v1/system/init":
                return obj(
                        "settings", obj("showServicesAndPrivacyPolicy", showAgreement, "showLoginServicesAndPrivacyPolicy", showLoginPolicy),
                        "productConfig", obj("regMailVerify", regMailVerify, "onGoToPUrl", true, "onGoToPUrlData", baseUrl() + "/center"),
                        "initData", new LinkedHashMap<>(loginFlags),
                        "layout", obj("showLogo", false, "hideThirdPartyLabel", false),
                        "agreement", obj("agreement", baseUrl() + "/agreement", "privacy", baseUrl() + "/privacy"),
                        "version", obj("versionName", latestVersion, "forceUpdate", forceUpdate));
            case "/v1/user/sendMailCode": {
                String email = validEmail(p);
                String code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(email + "|" + p(p, "sendType"), code);
                outbox.add(new Mail(email, "Your verification code", "Your verification code is " + code));
                return obj();
            }
            case "/v1/user/ckMailCode":
                checkCode(norm(p(p, "email")), p(p, "sendType"), p(p, "code"));
                return obj();
            case "/v1/user/register": {
                String email = validEmail(p);
                String password = p(p, "password");
                if (password.isEmpty()) throw new Fail(1013, "missing password");
                if (regMailVerify) checkCode(email, "1", p(p, "code"));
                if (byEmail(email) != null) throw new Fail(1003, "account exists");
                if (regMailVerify) codes.remove(email + "|1");
                Account a = newAccount("13");
                a.email = email;
                a.password = password;
                a.binds.put("bindEmail", email);
                a.token = hex(16);
                return user(a, true);
            }
            case "/v1/user/login": {
                Account a = byEmail(norm(p(p, "account")));
                if (a == null || a.password == null || !a.password.equals(p(p, "password"))) {
                    throw new Fail(1004, "wrong account or password");
                }
                a.token = hex(16);
                return user(a, false);
            }
            case "/v1/user/guest": {
                String device = p(p, "deviceId");
                if (device.isEmpty()) throw new Fail(1008, "missing deviceId");
                Account a = null;
                for (Account x : accounts.values()) if (device.equals(x.deviceId)) a = x;
                boolean created = a == null;
                if (created) {
                    a = newAccount("1");
                    a.guest = true;
                    a.deviceId = device;
                }
                a.token = hex(16);
                return user(a, created);
            }
            case "/v1/user/thirdLogin": {
                String accessToken = p(p, "accessToken");
                if (accessToken.isEmpty()) throw new Fail(1009, "missing token");
                String uid = p(p, "uid");
                String key = uid.isEmpty() || uid.equals("null") ? accessToken : uid;
                String openType = p(p, "openType");
                Account a = null;
                for (Account x : accounts.values()) if ((openType + "|" + key).equals(x.thirdKey)) a = x;
                boolean created = a == null;
                if (created) {
                    a = newAccount(openType);
                    a.thirdKey = openType + "|" + key;
                    String slot = THIRD_SLOTS.get(openType);
                    if (slot != null) a.binds.put(slot, key);
                }
                a.token = hex(16);
                return user(a, created);
            }
            case "/v1/user/resetPassword": {
                String email = norm(p(p, "email"));
                Account a = byEmail(email);
                if (a == null) throw new Fail(1005, "no such account");
                StringBuilder pw = new StringBuilder();
                for (int i = 0; i < 8; i++) pw.append(ALNUM.charAt(random.nextInt(ALNUM.length())));
                a.password = pw.toString();
                outbox.add(new Mail(email, "Your new password", "Your password has been reset. Your new password is " + pw));
                return obj();
            }
            case "/v1/user/inviteCode": {
                Account a = auth(p);
                if (!inviteCodes.contains(p(p, "code"))) throw new Fail(1006, "invalid invite code");
                a.activated = true;
                return user(a, false);
            }
            case "/v1/user/changePassword": {
                Account a = auth(p);
                String old = a.password == null ? "" : a.password;
                if (!old.equals(p(p, "oldPassword"))) throw new Fail(1004, "wrong account or password");
                if (p(p, "newPassword").isEmpty()) throw new Fail(1013, "missing password");
                a.password = p(p, "newPassword");
                return obj();
            }
            case "/v1/user/bindEmail": {
                Account a = auth(p);
                String email = validEmail(p);
                checkCode(email, "3", p(p, "code"));
                Account other = byEmail(email);
                if (other != null && other != a) throw new Fail(1003, "account exists");
                String password = p(p, "password");
                if (a.password != null) {
                    if (!a.password.equals(password)) throw new Fail(1004, "wrong account or password");
                } else {
                    if (password.isEmpty()) throw new Fail(1013, "missing password");
                    a.password = password;
                }
                codes.remove(email + "|3");
                a.email = email;
                a.binds.put("bindEmail", email);
                return user(a, false);
            }
            case "/v1/user/trash":
                accounts.remove(auth(p).uid);
                return obj();
            case "/v1/user/logout":
                auth(p).token = null;
                return obj();
            case "/v1/role/submit":
                roles.add(new LinkedHashMap<>(p));
                return obj();
            case "/v1/order/create": {
                Account a = auth(p);
                double amount = -1;
                try { amount = Double.parseDouble(p(p, "amount")); } catch (NumberFormatException ignored) { }
                if (!(amount > 0) || Double.isInfinite(amount)) throw new Fail(1010, "invalid amount");
                Map<String, String> o = new LinkedHashMap<>();
                String id = "S" + nextOrder++;
                for (String k : new String[]{"goodsId", "productOrderId", "orderSubject", "amount", "currency", "extrasParams",
                        "callbackURL", "skuType", "roleId", "roleName", "serverName"}) o.put(k, p(p, k));
                o.put("orderId", id);
                o.put("uid", a.uid);
                o.put("status", "unpaid");
                orders.put(id, o);
                return obj("orderId", id, "payUrl", baseUrl() + "/pay/" + id);
            }
            case "/v1/order/query": {
                Map<String, String> o = findOrder(p);
                Map<String, Object> d = obj();
                for (String k : ORDER_FIELDS) d.put(k, o.get(k));
                return d;
            }
            case "/v1/order/finish": {
                Map<String, String> o = findOrder(p);
                if (o.get("status").equals("unpaid")) throw new Fail(1012, "order not paid");
                o.put("status", "finished");
                return obj();
            }
            default:
                return null;
        }
    }

    private synchronized String page(String path) {
        if (path.startsWith("/pay/")) {
            Map<String, String> o = orders.get(path.substring(5));
            if (o == null) return null;
            return html("Order " + o.get("orderId"), "<p>Subject: " + esc(o.get("orderSubject")) + "</p><p>Amount: "
                    + esc(o.get("amount")) + " " + esc(o.get("currency")) + "</p><p>Status: " + esc(o.get("status")) + "</p>");
        }
        switch (path) {
            case "/agreement": return html("Terms of Service", "<p>These are the terms of service of the test server.</p>");
            case "/privacy": return html("Privacy Policy", "<p>The test server keeps everything in memory only.</p>");
            case "/center": return html("User Center", "<p>Account center of the test server.</p>");
            default: return null;
        }
    }

    private Account newAccount(String openType) {
        Account a = new Account();
        a.uid = "u" + nextUid++;
        a.openType = openType;
        accounts.put(a.uid, a);
        return a;
    }

    private Account byEmail(String email) {
        if (email.isEmpty()) return null;
        for (Account a : accounts.values()) if (a.email.equals(email)) return a;
        return null;
    }

    private Account auth(Map<String, String> p) {
        Account a = accounts.get(p(p, "uid"));
        if (a == null || a.token == null || !a.token.equals(p(p, "token"))) throw new Fail(1007, "invalid token");
        return a;
    }

    private Map<String, String> findOrder(Map<String, String> p) {
        Map<String, String> o = orders.get(p(p, "orderId"));
        if (o == null) throw new Fail(1011, "no such order");
        return o;
    }

    private void checkCode(String email, String sendType, String code) {
        String kept = codes.get(email + "|" + sendType);
        if (kept == null || !kept.equals(code)) throw new Fail(1002, "wrong code");
    }

    private static String validEmail(Map<String, String> p) {
        String email = norm(p(p, "email"));
        if (!email.contains("@")) throw new Fail(1001, "invalid email");
        return email;
    }

    private Map<String, Object> user(Account a, boolean isNewUser) {
        Map<String, Object> bind = obj();
        for (String slot : SLOTS) {
            String b = a.binds.get(slot);
            bind.put(slot, obj("isBind", b != null, "buid", b == null ? "" : b));
        }
        return obj("uid", a.uid, "token", a.token, "isGuest", a.guest, "isNewUser", isNewUser, "openType", a.openType,
                "needInviteCode", inviteRequired && !a.activated, "bindInfo", bind);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String norm(String email) {
        return email == null ? "" : email.trim().toLowerCase(java.util.Locale.ROOT);
    }

    private static String p(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String json(Object v) {
        if (v == null) return "null";
        if (v instanceof Boolean || v instanceof Number) return v.toString();
        if (v instanceof Map<?, ?>) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (sb.length() > 1) sb.append(',');
                sb.append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : v.toString().toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
