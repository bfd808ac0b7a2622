/*
 * Runs a payment in three stages. pay() clears the state of any earlier payment and asks the
 * server to create an order. awaitPayPage() gives the page address to a listener once that order
 * answer is in. onPayScreenClosed() reports the outcome to paymentCallback. The order id, page
 * address and failure flag are shared by these stages, so pay must run first, and calling it again
 * drops the previous order's state. With PayManager's checkPayStatus set, the order is queried
 * before it is reported; otherwise closing the page counts as a cancel.
 */
package com.evdebex.dialog;

import android.app.Activity;

import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.http.SDKHttpUtils;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One payment at a time: the order is created at the SDK server, its payment page shown, and the order's state
 * reported to the game's callback when the page is closed.
 */
public class BasePayManager {
  /**
   * The game's callback; each report is skipped while it is null.
   */
  public QuickGameManager.QGPaymentCallback paymentCallback;
  protected QGOrderInfo orderInfo;
  protected QGRoleInfo roleInfo;
  private String orderId;
  private String payUrl;
  private boolean orderFailed;
  private PayPageListener pageListener;

  public interface PayPageListener {
    /** The payment page's address, or null when the order could not be made. */
    void onPayPage(String url);
  }

  public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo) {
    this.orderInfo = orderInfo;
    this.roleInfo = roleInfo;
    // Cleared so that a listener or a close during this order never sees the id or address of the
    // previous one.
    orderId = null;
    payUrl = null;
    orderFailed = false;
    QGUserData user = SdkConfigHolder.userData();
    Map<String, Object> params = new HashMap<>();
    // With no stored user, empty strings are sent for uid and token.
    params.put("uid", user == null ? "" : user.getUid());
    params.put("token", user == null ? "" : user.getToken());
    params.put("goodsId", orderInfo.getGoodsId());
    params.put("productOrderId", orderInfo.getProductOrderId());
    params.put("orderSubject", orderInfo.getOrderSubject());
    params.put("amount", orderInfo.getAmount());
    params.put("currency", orderInfo.getSuggestCurrency());
    params.put("extrasParams", orderInfo.getExtrasParams());
    params.put("callbackURL", orderInfo.getCallbackURL());
    params.put("skuType", orderInfo.getSkuType());
    params.put("roleId", roleInfo.getRoleId());
    params.put("roleName", roleInfo.getRoleName());
    params.put("serverName", roleInfo.getServerName());
    SDKHttpUtils.request("/v1/order/create", params, new HttpCallback<JSONObject>() {
      @Override
      public void onSuccess(JSONObject result) {
        // optString gives "" for a missing key, so payUrl is then non-null and the listener
        // receives "".
        orderId = result.optString("orderId");
        payUrl = result.optString("payUrl");
        notifyPage();
      }

      @Override
      public void onFailed(ApiError error) {
        // Set before notifyPage so the listener gets null instead of an address.
        orderFailed = true;
        reportFailed(error.getMessage());
        notifyPage();
      }
    });
  }

  /** Calls the listener once the order is made (or failed); at once when it already is. */
  public void awaitPayPage(PayPageListener listener) {
    // A new listener replaces one that has not been called yet.
    pageListener = listener;
    // Covers an order answer that arrived before the listener: for example, after a successful
    // create, the listener is called at once here.
    if (payUrl != null || orderFailed) {
      notifyPage();
    }
  }

  private void notifyPage() {
    PayPageListener listener = pageListener;
    if (listener != null) {
      // Cleared before the call, so each registered listener runs at most once, even if notifyPage
      // runs again.
      pageListener = null;
      listener.onPayPage(orderFailed ? null : payUrl);
    }
  }

  /** The player closed the payment page: the close callback is told, and the order's state is reported. */
  public void onPayScreenClosed() {
    PayManager manager = PayManager.getInstance();
    if (manager.closeCallback != null) {
      manager.closeCallback.onClose();
    }
    // No order id means creation failed or has not answered yet, and nothing more is reported; a
    // failed create was already reported in its onFailed.
    if (orderId == null) {
      return;
    }
    if (!manager.checkPayStatus) {
      reportCancel();
      return;
    }
    SDKHttpUtils.request("/v1/order/query", Collections.singletonMap("orderId", orderId), new HttpCallback<JSONObject>() {
      @Override
      public void onSuccess(JSONObject result) {
        String status = result.optString("status");
        // Only "paid" and "finished" count as success. Any other status, including "", is reported
        // as a cancel.
        if (("paid".equals(status) || "finished".equals(status)) && paymentCallback != null) {
          paymentCallback.onPaySuccess(orderId, orderInfo.getGoodsId(), orderInfo.getProductOrderId(), result.toString());
        } else {
          reportCancel();
        }
      }

      @Override
      public void onFailed(ApiError error) {
        // A failed query is reported as a failure with the server's message, not as a cancel.
        reportFailed(error.getMessage());
      }
    });
  }

  private void reportCancel() {
    if (paymentCallback != null) {
      paymentCallback.onPayCancel(orderId, orderInfo.getGoodsId(), orderInfo.getProductOrderId());
    }
  }

  private void reportFailed(String message) {
    if (paymentCallback != null) {
      // orderId is null here when the order creation itself failed.
      paymentCallback.onPayFailed(orderId, orderInfo.getGoodsId(), message);
    }
  }
}
