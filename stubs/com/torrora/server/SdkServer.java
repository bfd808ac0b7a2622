// Stand-in for the SDK's back-end server (in-memory accounts, mail codes, orders and role submissions; mail goes to an outbox), used by tests and the example run.
package com.torrora.server;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.stream.Collectors.joining;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;

public final class SdkServer {
  public static final int PORT = 18480;

  public static final class Mail {
    public final String to, subject, body;

    Mail(String to, String subject, String body) {
      this.to = to;
      this.subject = subject;
      this.body = body;
    }
  }

  static class Fail extends RuntimeException {
    final int code;

    Fail(int code, String message) {
      super(message);
      this.code = code;
    }
  }

  static class Rec extends LinkedHashMap<String, String> {
    String g(String key) { return getOrDefault(key, ""); }
  }

  static final String WRONG = "wrong account or password";
  static final String[] SLOTS = {"bindEmail", "bindFB", "bindGoogle", "bindPlay", "bindTwitter", "bindLine"};
  static final List<String> TYPES = List.of("13", "6", "8", "17", "10", "11");
  static final List<String> ORDER =
      List.of("orderId", "productOrderId", "goodsId", "amount", "currency", "status", "uid");

  HttpServer http;
  Map<String, Map<String, Object>> cfg = new LinkedHashMap<>();
  Map<String, Rec> users = new HashMap<>(), orders = new LinkedHashMap<>();
  Rec codes = new Rec();
  List<Mail> outbox = new ArrayList<>();
  List<Rec> roles = new ArrayList<>();
  Set<String> invites = new HashSet<>();
  boolean inviteRequired;
  int uids, oids;

  SdkServer(int port) throws Exception {
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    http.createContext("/", this::handle);
    String b = baseUrl();
    cfg.put("settings", obj("showServicesAndPrivacyPolicy", false, "showLoginServicesAndPrivacyPolicy", false));
    cfg.put("productConfig", obj("regMailVerify", true, "onGoToPUrl", true, "onGoToPUrlData", b + "/center"));
    cfg.put("initData", obj("showEmailLogin", true, "showGuestLogin", true, "showGoogleLogin", true,
        "showFBLogin", true, "showVKLogin", true, "showTiktok", true, "showAppleLogin", true));
    cfg.put("layout", obj("showLogo", false, "hideThirdPartyLabel", false));
    cfg.put("agreement", obj("agreement", b + "/agreement", "privacy", b + "/privacy"));
    setLatestVersion("1.0.0", false);
    Thread t = new Thread(http::start);
    t.setDaemon(true);
    t.start();
    t.join();
  }

  public static SdkServer start(int port) {
    try {
      return new SdkServer(port);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public void stop() { http.stop(0); }
  public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }
  synchronized void set(String section, String key, Object v) { cfg.get(section).put(key, v); }
  public void setShowAgreement(boolean v) { set("settings", "showServicesAndPrivacyPolicy", v); }
  public void setShowLoginPolicy(boolean v) { set("settings", "showLoginServicesAndPrivacyPolicy", v); }
  public void setRegMailVerify(boolean v) { set("productConfig", "regMailVerify", v); }

  public synchronized void setLatestVersion(String versionName, boolean force) {
    cfg.put("version", obj("versionName", versionName, "forceUpdate", force));
  }

  public void setLoginFlag(String initDataKey, boolean v) { set("initData", initDataKey, v); }
  public synchronized void setInviteRequired(boolean v) { inviteRequired = v; }
  public synchronized void addInviteCode(String code) { invites.add(code); }
  public synchronized List<Mail> outbox() { return List.copyOf(outbox); }

  public synchronized String lastCode(String email) {
    String code = null;
    for (Mail m : outbox) code = m.to.equals(email) ? m.body.substring(m.body.lastIndexOf(' ') + 1) : code;
    return code;
  }

  public synchronized Map<String, String> order(String productOrderId) {
    Map<String, String> r = null;
    for (Rec o : orders.values()) r = o.g("productOrderId").equals(productOrderId) ? fields(o, 7) : r;
    return r;
  }

  /**
   * Stands in for the payment itself: the page at /pay/ only shows the order and takes no payment,
   * and finish refuses an unpaid order, so only this call moves an order out of unpaid.
   */
  public synchronized void markPaid(String orderId) { orders.get(orderId).put("status", "paid"); }
  public synchronized List<Map<String, String>> roles() { return new ArrayList<>(roles); }

  public synchronized boolean canLogin(String account, String password) {
    return find("email", account) != null && find("email", account).get("pw").equals(password);
  }

  synchronized void handle(HttpExchange ex) throws IOException {
    String out;
    int status = 200;
    try {
      Object r = api(ex.getRequestURI().getPath(), form(ex));
      out = r instanceof String ? (String) r : json(obj("code", 0, "message", "ok", "data", r));
    } catch (RuntimeException e) {
      Fail f = e instanceof Fail ? (Fail) e : new Fail(500, "server error");
      status = f.code < 1000 ? f.code : 200;
      out = json(obj("code", f.code, "message", f.getMessage()));
    }
    byte[] b = out.getBytes(UTF_8);
    String type = out.startsWith("<") ? "text/html" : "application/json";
    ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
    ex.sendResponseHeaders(status, b.length);
    ex.getResponseBody().write(b);
    ex.close();
  }

  Object api(String path, Rec p) {
    Rec a;
    String email = p.g("email");
    switch (path.startsWith("/v1/user/") ? path.substring(9) : path) {
    case "/v1/system/init":
      return cfg;
    case "sendMailCode":
      String code = String.format("%06d", (int) (Math.random() * 1e6));
      codes.put(valid(email) + "|" + p.g("sendType"), code);
      outbox.add(new Mail(email, "Your code", "Your code is " + code));
      return obj();
    case "ckMailCode":
      check(email, p.g("sendType"), p);
      return obj();
    case "register":
      boolean verify = (Boolean) cfg.get("productConfig").get("regMailVerify");
      valid(email);
      if (verify) check(email, "1", p);
      if (find("email", email) != null) throw new Fail(1003, "account exists");
      if (verify) codes.remove(email + "|1");
      a = account("13", "email", email);
      a.putAll(Map.of("pw", p.g("password"), "bindEmail", email));
      return login(a, true);
    case "login":
      a = find("email", p.g("account"));
      if (a == null || !a.get("pw").equals(p.g("password"))) throw new Fail(1004, WRONG);
      return login(a, false);
    case "guest":
      if (p.g("deviceId").isEmpty()) throw new Fail(1008, "missing deviceId");
      a = find("device", p.g("deviceId"));
      return a != null ? login(a, false) : login(account("1", "device", p.g("deviceId")), true);
    case "thirdLogin":
      String token = p.g("accessToken"), uid = p.g("uid"), type = p.g("openType");
      if (token.isEmpty()) throw new Fail(1009, "missing token");
      String key = uid.isEmpty() || uid.equals("null") ? token : uid;
      a = find("third", type + "|" + key);
      if (a != null) return login(a, false);
      a = account(type, "third", type + "|" + key);
      if (TYPES.indexOf(type) > 0) a.put(SLOTS[TYPES.indexOf(type)], key);
      return login(a, true);
    case "resetPassword":
      a = find("email", email);
      if (a == null) throw new Fail(1005, "no such account");
      a.put("pw", UUID.randomUUID().toString().substring(0, 8));
      outbox.add(new Mail(email, "New password", "Your new password is " + a.get("pw")));
      return obj();
    case "inviteCode":
      a = auth(p);
      if (!invites.contains(p.g("code"))) throw new Fail(1006, "invalid invite code");
      a.put("activated", "true");
      return user(a, false);
    case "changePassword":
      a = auth(p);
      if (!a.g("pw").equals(p.g("oldPassword"))) throw new Fail(1004, WRONG);
      a.put("pw", p.g("newPassword"));
      return obj();
    case "bindEmail":
      a = auth(p);
      check(valid(email), "3", p);
      if (find("email", email) != a && find("email", email) != null) throw new Fail(1003, "account exists");
      a.putIfAbsent("pw", p.g("password"));
      if (!a.get("pw").equals(p.g("password"))) throw new Fail(1004, WRONG);
      codes.remove(email + "|3");
      a.putAll(Map.of("email", email, "bindEmail", email));
      return user(a, false);
    case "trash":
      users.remove(auth(p).get("uid"));
      return obj();
    case "logout":
      auth(p).remove("token");
      return obj();
    case "/v1/role/submit":
      roles.add(p);
      return obj();
    case "/v1/order/create":
      a = auth(p);
      if (!p.g("amount").matches("(?=.*[1-9])\\d*\\.?\\d+")) throw new Fail(1010, "invalid amount");
      String id = "S" + ++oids;
      p.putAll(Map.of("orderId", id, "uid", a.get("uid"), "status", "unpaid"));
      orders.put(id, p);
      return obj("orderId", id, "payUrl", baseUrl() + "/pay/" + id);
    case "/v1/order/query":
      return fields(order(p), 6);
    case "/v1/order/finish":
      if (order(p).get("status").equals("unpaid")) throw new Fail(1012, "order not paid");
      order(p).put("status", "finished");
      return obj();
    default:
      Rec o = path.startsWith("/pay/") ? orders.get(path.substring(5)) : null;
      if (o == null && !path.matches("/(agreement|privacy|center)")) throw new Fail(404, "not found");
      String t = o == null ? path.substring(1) : "Order " + o.get("orderId") + ": " + o.g("orderSubject")
          + ", " + o.g("amount") + " " + o.g("currency") + ", " + o.get("status");
      return "<html><h1>" + t + "</h1></html>";
    }
  }

  Rec account(String openType, String key, String value) {
    Rec a = new Rec();
    a.putAll(Map.of("uid", "u" + ++uids, "openType", openType, key, value));
    users.put(a.get("uid"), a);
    return a;
  }

  Rec find(String key, String value) {
    return users.values().stream().filter(a -> value.equals(a.get(key))).findFirst().orElse(null);
  }

  Rec auth(Rec p) {
    Rec a = users.get(p.g("uid"));
    if (a == null || !p.g("token").equals(a.get("token"))) throw new Fail(1007, "invalid token");
    return a;
  }

  Rec order(Rec p) {
    Rec o = orders.get(p.g("orderId"));
    if (o == null) throw new Fail(1011, "no such order");
    return o;
  }

  void check(String email, String sendType, Rec p) {
    if (!p.g("code").equals(codes.get(email + "|" + sendType))) throw new Fail(1002, "wrong code");
  }

  static String valid(String email) {
    if (!email.contains("@")) throw new Fail(1001, "invalid email");
    return email;
  }

  Object login(Rec a, boolean isNew) {
    a.put("token", UUID.randomUUID().toString().replace("-", ""));
    return user(a, isNew);
  }

  Object user(Rec a, boolean isNew) {
    var bind = obj();
    for (String s : SLOTS) bind.put(s, obj("isBind", a.containsKey(s), "buid", a.g(s)));
    return obj("uid", a.get("uid"), "token", a.get("token"), "isGuest", a.containsKey("device"),
        "isNewUser", isNew, "openType", a.get("openType"),
        "needInviteCode", inviteRequired && !a.containsKey("activated"), "bindInfo", bind);
  }

  static Map<String, String> fields(Rec o, int n) {
    var m = new LinkedHashMap<String, String>();
    for (String k : ORDER.subList(0, n)) m.put(k, o.g(k));
    return m;
  }

  static Rec form(HttpExchange ex) throws IOException {
    Rec m = new Rec();
    for (String kv : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
      String[] a = kv.split("=", 2);
      if (a.length == 2) m.put(URLDecoder.decode(a[0], UTF_8), URLDecoder.decode(a[1], UTF_8));
    }
    return m;
  }

  static Map<String, Object> obj(Object... kv) {
    var m = new LinkedHashMap<String, Object>();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }

  static String json(Object v) {
    if (v instanceof List) return ((List<?>) v).stream().map(SdkServer::json).collect(joining(",", "[", "]"));
    if (v instanceof Map) {
      return ((Map<?, ?>) v).entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue()))
          .collect(joining(",", "{", "}"));
    }
    if (!(v instanceof String)) return String.valueOf(v);
    StringBuilder sb = new StringBuilder("\"");
    for (char c : ((String) v).toCharArray()) {
      sb.append(c < 32 || c == '"' || c == '\\' ? String.format("\\u%04x", (int) c) : c);
    }
    return sb.append('"').toString();
  }
}
