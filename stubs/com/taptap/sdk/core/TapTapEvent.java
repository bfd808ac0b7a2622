// Stand-in for the TapTap SDK's TapTapEvent: records the user id, common properties and every call.
package com.taptap.sdk.core;

import java.util.*;
import org.json.JSONObject;

public class TapTapEvent {
  public interface TapEventDynamicProperties {}

  public record Record(String name, JSONObject properties) {}

  private static final List<Record> events = new ArrayList<>();
  private static final Map<String, Object> common = new LinkedHashMap<>();
  private static String userId;

  /**
   * Only records each event, in call order; the TapTap SDK sends events to its analytics service
   * instead.
   */
  private static void add(String name, JSONObject p) { events.add(new Record(name, p)); }
  public static void userInitialize(JSONObject p) { add("userInitialize", p); }
  public static void userAdd(JSONObject p) { add("userAdd", p); }
  public static void deviceInitialize(JSONObject p) { add("deviceInitialize", p); }
  public static void deviceUpdate(JSONObject p) { add("deviceUpdate", p); }
  public static void deviceAdd(JSONObject p) { add("deviceAdd", p); }
  public static void logDeviceLoginEvent() { add("logDeviceLoginEvent", null); }
  public static void logEvent(String name, JSONObject p) { add(name, p); }
  /**
   * The OAID itself is ignored and not kept here, while the TapTap SDK takes it as the device's
   * identifier.
   */
  public static void setOAID(String oaid) { add("setOAID", null); }

  public static void registerDynamicProperties(TapEventDynamicProperties p) {
    add("registerDynamicProperties", null);
  }

  public static void setUserId(String uid) {
    userId = uid;
    add("setUserId", null);
  }

  public static void clearUser() {
    userId = null;
    add("clearUser", null);
  }

  public static void addCommon(JSONObject p) {
    copy(p, common);
    add("addCommon", p);
  }

  public static void clearCommonProperties(String... keys) {
    common.keySet().removeAll(Arrays.asList(keys));
    add("clearCommonProperties", null);
  }

  public static void clearAllCommonProperties() {
    common.clear();
    add("clearAllCommonProperties", null);
  }

  public static void logPurchasedEvent(TapTapPurchasedEvent e) {
    Map<String, Object> p = copy(e.properties, new LinkedHashMap<>());
    p.put("order_id", e.orderId);
    p.put("product", e.goodsName);
    p.put("amount", e.amount);
    p.put("currency_type", e.currencyType);
    p.put("payment", e.paymentMethod);
    add("charge", new JSONObject(p));
  }

  private static Map<String, Object> copy(JSONObject from, Map<String, Object> to) {
    for (Iterator<String> it = from.keys(); it.hasNext(); ) {
      String key = it.next();
      to.put(key, from.opt(key));
    }
    return to;
  }

  public static List<Record> events() { return List.copyOf(events); }
  public static String userId() { return userId; }
  public static JSONObject commonProperties() { return new JSONObject(common); }

  public static void reset() {
    events.clear();
    common.clear();
    userId = null;
  }
}
