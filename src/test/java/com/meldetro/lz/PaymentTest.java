/*
 * Payment tests use pay(), which logs in as guest, sends callPay the ORDER line with a product
 * order number filled in, waits until the server has recorded that order, and expects the pay page
 * activity in front. It then returns the server's view of the order. The tests close the page,
 * mark the order paid on the server, or dispatch the finish event, and check the tagged log lines,
 * the Facebook purchase shadow and the server's order status. Two more tests cover refused or
 * too-short orders, and one covers the SKU query.
 */
package com.meldetro.lz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.evdebex.dialog.PayManager;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.listener.QueryGoogleSkuV5Listener;
import com.torrora.android.sdk.pay.start.activity.PayStartActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaymentTest extends GameSteps {
  /**
   * Eighteen comma-separated fields. The fourteenth, %s, takes the product order number, and the
   * fourth, 499, reaches the server as the amount 4.99.
   */
  private static final String ORDER =
      "g1,Gems,a1,499,x,Server 1,r1,Hero,USD,ext,10,p,2,%s,http://127.0.0.1/cb,u1,t1,key";

  private boolean logged(String tag, String message) {
    return game.await(() -> ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(message)));
  }

  private Map<String, String> pay(String orderNo) {
    loginAsGuest();
    lz.callPay(String.format(ORDER, orderNo));
    // server.order returns null until an order with this product order number exists.
    assertTrue(game.await(() -> server.order(orderNo) != null));
    game.settle();
    assertTrue(front() instanceof PayStartActivity);
    // Returns the first seven order fields as the server holds them, for example an orderId of S
    // plus the server's counter, and status unpaid.
    return server.order(orderNo);
  }

  @Test
  public void callPayOpensTheOrdersPageAndClosingItUnpaidCancels() {
    Map<String, String> order = pay("o-1001");
    assertEquals("4.99", order.get("amount"));
    WebView page = front().findViewById(R.id.pay_web_view);
    // The page loads the payUrl the server gave on creation: its base URL plus /pay/ and the
    // orderId.
    assertEquals(server.baseUrl() + "/pay/" + order.get("orderId"), shadowOf(page).getLastLoadedUrl());
    List<String> closed = new ArrayList<>();
    PayManager.getInstance().setCloseCallback(() -> closed.add("closed"));
    front().onBackPressed();
    // Closing while the order is still unpaid writes the tag-111 cancel line and calls the close
    // callback exactly once.
    assertTrue(logged("111", "SDK 取消"));
    assertEquals(List.of("closed"), closed);
    // PayManager.getInstance() is shared, so the callback is removed again before the test ends.
    PayManager.getInstance().setCloseCallback(null);
  }

  @Test
  public void aPaidOrderSucceedsAndLogsTheFacebookPurchase() {
    Map<String, String> order = pay("o-1002");
    // Only the server's status changes, to paid; closing afterwards gives the success line and the
    // Facebook purchase.
    server.markPaid(order.get("orderId"));
    front().onBackPressed();
    assertTrue(logged("111", "SDK 成功"));
    assertTrue(logged("Facebook", "logFbPurchase: amount=4.99, currency=USD"));
    // The last entry is read because the shadow's list also keeps purchases from earlier tests.
    Bundle purchase = FacebookPurchases.logged.get(FacebookPurchases.logged.size() - 1);
    assertEquals("o-1002 g1", purchase.getString("order_id") + " " + purchase.getString("product_id"));
    // The server refuses to finish an unpaid order, so this succeeds only because the order was
    // marked paid above.
    PayManager.getInstance().dispatchEvent("singleOrderFinish", lz, Map.of("orderId", order.get("orderId")));
    assertTrue(game.await(() -> "finished".equals(server.order("o-1002").get("status"))));
  }

  @Test
  public void anOrderTheServerRefusesFails() {
    // There is no login first, so the server's uid and token check fails, and its invalid token
    // message is logged under this tag.
    lz.callPay(String.format(ORDER, "o-1003"));
    assertTrue(logged("失败消息", "invalid token"));
  }

  @Test
  public void fewerThanEighteenFieldsFail() {
    // With only four fields, the parse reads past the end of the split array and throws.
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> lz.callPay("g1,Gems,a1,499"));
  }

  @Test
  public void skuQueriesAnswerTheStoresKnownProducts() {
    // gems_999 was never added, so only gems_100 comes back and onQueryFailed is not called.
    BillingClient.addProduct("gems_100", "$0.99");
    List<String> found = new ArrayList<>();
    PayManager.getInstance().queryGoogleSkus(List.of("gems_100", "gems_999"), new QueryGoogleSkuV5Listener() {
      public void onQuerySuccess(List<SkuDetails> details) {
        details.forEach(d -> found.add(d.getSku() + " " + d.getPrice()));
      }

      public void onQueryFailed(String message) {
        found.add(message);
      }
    });
    assertEquals(List.of("gems_100 $0.99"), found);
  }
}
