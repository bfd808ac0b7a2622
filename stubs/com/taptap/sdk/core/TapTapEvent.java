// Stand-in for the TapTap SDK's TapTapEvent: records the user id, common, device and user properties and every logged event.
package com.taptap.sdk.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class TapTapEvent {
  public static final String PURCHASE_EVENT = "charge";
  public static final String DEVICE_LOGIN_EVENT = "device_login";

  public interface TapEventDynamicProperties {
    JSONObject getDynamicProperties();
  }

  public static final class Record {
    public final String name;
    public final JSONObject properties;

    Record(String name, JSONObject properties) {
      this.name = name;
      this.properties = properties;
    }

    @Override
    public String toString() {
      return name + " " + properties;
    }
  }

  private static final List<Record> events = new ArrayList<>();
  private static JSONObject commonProperties = new JSONObject();
  private static JSONObject deviceProperties = new JSONObject();
  private static JSONObject userProperties = new JSONObject();
  private static TapEventDynamicProperties dynamicProperties;
  private static String userId;
  private static String oaid;

  public static synchronized void setUserId(String uid) {
    userId = uid;
  }

  public static synchronized void clearUser() {
    userId = null;
    userProperties = new JSONObject();
  }

  public static synchronized void setOAID(String value) {
    oaid = value;
  }

  public static synchronized void logEvent(String name, JSONObject properties) {
    events.add(new Record(name, copy(properties)));
  }

  public static synchronized void logDeviceLoginEvent() {
    events.add(new Record(DEVICE_LOGIN_EVENT, null));
  }

  public static synchronized void logPurchasedEvent(TapTapPurchasedEvent event) {
    JSONObject properties = new JSONObject();
    merge(properties, event.getProperties(), false);
    try {
      properties.put("order_id", event.getOrderId());
      properties.put("product", event.getGoodsName());
      properties.put("amount", event.getAmount());
      properties.put("currency_type", event.getCurrencyType());
      properties.put("payment", event.getPaymentMethod());
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
    events.add(new Record(PURCHASE_EVENT, properties));
  }

  public static synchronized void addCommon(JSONObject properties) {
    merge(commonProperties, properties, false);
  }

  public static synchronized void clearCommonProperties(String... keys) {
    if (keys == null) {
      return;
    }
    for (String key : keys) {
      if (key != null) {
        commonProperties.remove(key);
      }
    }
  }

  public static synchronized void clearAllCommonProperties() {
    commonProperties = new JSONObject();
  }

  public static synchronized void registerDynamicProperties(TapEventDynamicProperties properties) {
    dynamicProperties = properties;
  }

  public static synchronized void deviceInitialize(JSONObject properties) {
    setOnce(deviceProperties, properties);
  }

  public static synchronized void deviceUpdate(JSONObject properties) {
    merge(deviceProperties, properties, false);
  }

  public static synchronized void deviceAdd(JSONObject properties) {
    merge(deviceProperties, properties, true);
  }

  public static synchronized void userInitialize(JSONObject properties) {
    setOnce(userProperties, properties);
  }

  public static synchronized void userAdd(JSONObject properties) {
    merge(userProperties, properties, true);
  }

  public static synchronized List<Record> events() {
    return new ArrayList<>(events);
  }

  public static synchronized String userId() {
    return userId;
  }

  public static synchronized String oaid() {
    return oaid;
  }

  public static synchronized JSONObject commonProperties() {
    return copy(commonProperties);
  }

  public static synchronized JSONObject deviceProperties() {
    return copy(deviceProperties);
  }

  public static synchronized JSONObject userProperties() {
    return copy(userProperties);
  }

  public static synchronized TapEventDynamicProperties dynamicProperties() {
    return dynamicProperties;
  }

  public static synchronized void reset() {
    events.clear();
    commonProperties = new JSONObject();
    deviceProperties = new JSONObject();
    userProperties = new JSONObject();
    dynamicProperties = null;
    userId = null;
    oaid = null;
  }

  private static JSONObject copy(JSONObject source) {
    if (source == null) {
      return null;
    }
    JSONObject target = new JSONObject();
    merge(target, source, false);
    return target;
  }

  private static void setOnce(JSONObject target, JSONObject source) {
    if (source == null) {
      return;
    }
    for (Iterator<String> it = source.keys(); it.hasNext(); ) {
      String key = it.next();
      if (!target.has(key)) {
        put(target, key, source.opt(key));
      }
    }
  }

  private static void merge(JSONObject target, JSONObject source, boolean addNumbers) {
    if (source == null) {
      return;
    }
    for (Iterator<String> it = source.keys(); it.hasNext(); ) {
      String key = it.next();
      Object value = source.opt(key);
      Object old = target.opt(key);
      if (addNumbers && value instanceof Number && old instanceof Number) {
        Number a = (Number) old;
        Number b = (Number) value;
        value = isIntegral(a) && isIntegral(b)
            ? (Object) (a.longValue() + b.longValue())
            : (Object) (a.doubleValue() + b.doubleValue());
      }
      put(target, key, value);
    }
  }

  private static boolean isIntegral(Number n) {
    return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
  }

  private static void put(JSONObject target, String key, Object value) {
    try {
      target.put(key, value);
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }
}
