/*
 * Coordinates payment for the SDK through a lazily created singleton. The constructor reads three
 * settings once through MetaDataReader, pay runs the base flow and then opens PayStartActivity,
 * and SKU queries and init are passed on to PaymentService.instance. dispatchEvent routes named
 * events to OrderManager, PaymentService or the user-center button setup, which shows that button
 * only when the product config supplies a target.
 */
package com.evdebex.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.torrora.android.sdk.QuickGameSdk;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.activity.WebActivity;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.listener.PayCloseCallback;
import com.torrora.android.sdk.listener.QueryGoogleSkuV5Listener;
import com.torrora.android.sdk.pay.start.activity.PayStartActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayManager extends BasePayManager {

  public boolean cardWithUnit = false;
  String oneStorePublicKey;
  public boolean checkPayStatus;
  public String currentRoleId = "";
  public String currentServerId = "";
  /**
   * Volatile so that the double-checked locking in getInstance never hands another thread a partly
   * built instance.
   */
  private static volatile PayManager instance;
  public PayCloseCallback closeCallback;
  public List skuList;

  private PayManager() {
    skuList = new ArrayList();
    cardWithUnit =
        MetaDataReader.readBoolean(QuickGameSdk.getInstance().getContext(), "CardWithUnit");
    checkPayStatus =
        MetaDataReader.readBoolean(QuickGameSdk.getInstance().getContext(), "CheckPayStatus");
    oneStorePublicKey =
        MetaDataReader.readString(QuickGameSdk.getInstance().getContext(), "OneStorePublicKey");
  }

  /**
   * The second null check inside the lock stops two threads that both saw null from each building
   * an instance.
   */
  public static PayManager getInstance() {
    if (instance == null) {
      synchronized (PayManager.class) {
        if (instance == null) {
          instance = new PayManager();
        }
      }
    }
    return instance;
  }

  @Override
  public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo) {
    super.pay(activity, orderInfo, roleInfo);
    Log.d("GSPayManager", "payment start");
    PayStartActivity.launch(activity);
  }

  public void querySkus(List skuIds, QueryGoogleSkuV5Listener callback) {
    PaymentService.instance.querySkus(skuIds, callback);
  }

  public void setCloseCallback(PayCloseCallback callback) {
    this.closeCallback = callback;
  }

  /**
   * Keys other than the three cases are ignored, as are events whose data map is null or lacks the
   * needed entry. orderId must be a String and view must be a View, or the casts throw.
   */
  public void dispatchEvent(String key, Activity activity, Map data) {
    switch (key) {
      case "singleOrderFinish":
        if (data != null) {
          if (data.get("orderId") != null) {
            OrderManager.instance.onOrderFinish((String) data.get("orderId"));
          }
        }
        break;
      case "onStart":
        PaymentService.instance.onActivityStart(activity);
        break;
      case "user_center_custom_btn1":
        {
          if (data != null) {
            if (data.get("view") != null) {
              setupUserCenterButton(activity, (View) data.get("view"));
            }
          }
        }
    }
  }

  private void setupUserCenterButton(Activity activity, View btn) {
    String url = SdkConfigHolder.config().getProductConfig().getOnGoToPUrlData();
    // The button is hidden if the URL is empty, if the product flag is off, or if the version code
    // is -1 or lower. All three checks must pass for it to appear.
    if (TextUtils.isEmpty(url)
        || SdkConfigHolder.config().getProductConfig().getOnGoToPUrl() == false
        || SdkVersionChecker.instance.getVersionCode() <= -1) {
      if (btn != null) {
        btn.setVisibility(View.GONE);
      }
      return;
    }
    if (btn != null) {
      btn.setVisibility(View.VISIBLE);
      btn.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // uid and token are read when the button is clicked, not when it is set up, so they
              // belong to the user signed in at that moment.
              String uid = SdkConfigHolder.userData().getUid();
              String token = SdkConfigHolder.userData().getToken();
              // For a url U, uid 42 and token t1, this gives U?uid=42&token=t1.
              String pageUrl = url + "?uid=" + uid + "&token=" + token;
              WebActivity.start(
                  activity, activity.getString(R.string.qg_user_center_custom_btn1_text), pageUrl);
            }
          });
    }
  }

  public void init(Context context) {
    PaymentService.instance.init(context);
  }

  public void queryGoogleSkus(List skuIds, QueryGoogleSkuV5Listener callback) {
    PaymentService.instance.querySkus(skuIds, callback);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }
}
