/*
 * Drives the account centre end to end. Each test logs in, opens the centre from the float button,
 * clicks and types into views by id in the front activity, and checks toasts, the server's stored
 * accounts and the logout or login reported back. The tests call settle or await before checking
 * the result of a step that runs asynchronously.
 */
package com.meldetro.lz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.evdebex.dialog.SdkConfigHolder;
import com.evdebex.dialog.ThirdLoginCheckHolder;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.activity.CheckThirdLoginBindActivity;
import com.torrora.android.sdk.activity.WebActivity;
import com.torrora.android.sdk.login.HWLoginActivity;
import com.torrora.android.sdk.user.activity.TrashAccountActivity;
import com.torrora.android.sdk.user.activity.UserCenterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class AccountCentreTest extends GameSteps {

  /**
   * The float button is looked up through the window's decor view, which is where FloatView adds
   * it.
   */
  private void openCentre() {
    lz.getWindow().getDecorView().findViewById(R.id.qg_float_view).performClick();
    game.settle();
    assertTrue(front() instanceof UserCenterActivity);
  }

  @Test
  public void changePassword() {
    registerAccount("eve@example.com", "secret1");
    loginWithAccount("eve@example.com", "secret1");
    openCentre();
    click(R.id.btn_change_password);
    // The checks run in order: a rejected old password, a new password equal to the old one, a
    // wrong old password answered by the server, then the correct pair.
    type(R.id.et_old_pw, "abc");
    type(R.id.et_new_pw, "secret2");
    click(R.id.bt_submit);
    assertTrue(toast(lz.getString(R.string.gs_common_error_password_invalid)));
    type(R.id.et_old_pw, "secret1");
    type(R.id.et_new_pw, "secret1");
    click(R.id.bt_submit);
    assertTrue(toast(lz.getString(R.string.hw_changePassword_can_not_equal)));
    type(R.id.et_old_pw, "secret0");
    type(R.id.et_new_pw, "secret2");
    click(R.id.bt_submit);
    assertTrue(toast("wrong account or password"));
    type(R.id.et_old_pw, "secret1");
    click(R.id.bt_submit);
    // The change is sent asynchronously, so the test waits for the dialog that reports it.
    assertTrue(game.await(() -> ShadowDialog.getLatestDialog() != null));
    ShadowDialog.getLatestDialog().dismiss();
    game.settle();
    // Dismissing the dialog leaves the login screen in front.
    assertTrue(front() instanceof HWLoginActivity);
    assertTrue(server.canLogin("eve@example.com", "secret2"));
    assertFalse(server.canLogin("eve@example.com", "secret1"));
  }

  @Test
  public void bindEmailWithTheMailedCode() {
    loginAsGuest();
    openCentre();
    click(R.id.btn_bind_email);
    type(R.id.et_email, "fay@example.com");
    click(R.id.tv_send_code);
    assertTrue(toast(lz.getString(R.string.qg_email_code_sent)));
    // Picks a code that differs from the mailed one, so the first try is wrong whatever was
    // mailed; for example, a mailed 000000 makes it 111111.
    type(R.id.et_code, "000000".equals(server.lastCode("fay@example.com")) ? "111111" : "000000");
    click(R.id.btn_next);
    assertTrue(toast("wrong code"));
    type(R.id.et_code, server.lastCode("fay@example.com"));
    click(R.id.btn_next);
    type(R.id.et_password, "secret9");
    click(R.id.btn_bind);
    assertTrue(toast(lz.getString(R.string.gs_common_msg_success)));
    // The bound address is read back from the stored user's email binding.
    assertEquals("fay@example.com", SdkConfigHolder.userData().getBindInfo().getBindEmail().getBuid());
    assertTrue(server.canLogin("fay@example.com", "secret9"));
  }

  @Test
  public void deleteAccountAfterConfirming() {
    registerAccount("gus@example.com", "secret1");
    loginWithAccount("gus@example.com", "secret1");
    openCentre();
    click(R.id.btn_trash_account);
    click(R.id.btn_confirm);
    // Confirming deletion reports a logout and brings the starting activity back to the front.
    assertTrue(game.await(() -> unity("onLogout") && front() == lz));
    assertFalse(server.canLogin("gus@example.com", "secret1"));
  }

  @Test
  public void deleteAccountWithoutUi() {
    registerAccount("hal@example.com", "secret1");
    loginWithAccount("hal@example.com", "secret1");
    // The same deletion runs with no screen to confirm on.
    TrashAccountActivity.launchWithoutUi(lz);
    assertTrue(game.await(() -> unity("onLogout")));
    assertFalse(server.canLogin("hal@example.com", "secret1"));
  }

  @Test
  public void logoutDialogCancelKeepsTheUserAndConfirmLogsOut() {
    registerAccount("ivy@example.com", "secret1");
    loginWithAccount("ivy@example.com", "secret1");
    openCentre();
    click(R.id.btn_logout);
    Dialog dialog = ShadowDialog.getLatestDialog();
    // The left button cancels and the right one confirms.
    dialog.findViewById(R.id.dialog_left_btn).performClick();
    game.settle();
    assertFalse(unity("onLogout"));
    click(R.id.btn_logout);
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
    assertTrue(game.await(() -> unity("onLogout")));
    assertEquals(lz, front());
  }

  @Test
  public void customButtonOpensTheServerPageForTheUser() {
    registerAccount("jon@example.com", "secret1");
    loginWithAccount("jon@example.com", "secret1");
    openCentre();
    // The button is shown through the event the centre dispatches, and its click opens the
    // server's centre page for the current uid and token.
    assertEquals(View.VISIBLE, front().findViewById(R.id.btn_custom).getVisibility());
    click(R.id.btn_custom);
    assertTrue(front() instanceof WebActivity);
    assertEquals(server.baseUrl() + "/center?uid=" + SdkConfigHolder.userData().getUid() + "&token="
        + SdkConfigHolder.userData().getToken(), front().getIntent().getStringExtra("url"));
  }

  @Test
  public void bindCheckTellsTheSameFromAnotherAccount() {
    List<String> told = new ArrayList<>();
    ThirdLoginCheckHolder.setListener(new ThirdLoginCheckHolder.Listener() {
      public void onSameAccount() { told.add("same"); }

      public void onAnotherAccount() { told.add("another"); }

      public void onCancel() { told.add("cancel"); }

      public void onError(String msg) { told.add(msg); }
    });
    // A provider login with id f-7 sets the account that the checks compare against.
    lz.callLogin();
    game.settle();
    Activity login = front();
    click(R.id.bottom_login_facebook);
    answer(login, Activity.RESULT_OK, "f-7");
    assertTrue(game.await(() -> unity("onLoginSuccess")));
    // f-7 matches the login, f-8 does not, and null cancels, which gives same, another and cancel
    // in that order.
    for (String id : new String[] {"f-7", "f-8", null}) {
      CheckThirdLoginBindActivity.Launcher.start(lz, "6");
      game.settle();
      answer(front(), id == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, id);
      game.settle();
    }
    assertEquals(List.of("same", "another", "cancel"), told);
  }

  private void answer(Activity activity, int result, String id) {
    // The token is built from the id, so a null id gives the text tok-null.
    Intent data = new Intent().putExtra("id", id).putExtra("token", "tok-" + id);
    // Feeds the result back to the activity for the next request it started for result.
    shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, result, data);
  }
}
