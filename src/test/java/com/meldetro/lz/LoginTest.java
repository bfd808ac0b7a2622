/*
 * Login tests drive the screens that lz.callLogin brings up, by view id and against the server,
 * and judge the result by Unity's onLoginSuccess message, toasts, SdkConfigHolder.userData() and
 * the activity in front. Tests that turn on a server setting turn it off again in a finally block,
 * so the setting does not outlast the test whatever the assertions do. The agreement and policy
 * tests also start the game again after switching their setting, because startGame has already run
 * with it off.
 */
package com.meldetro.lz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.evdebex.dialog.SdkConfigHolder;
import com.taptap.sdk.core.TapTapEvent;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.activity.AgreementActivity;
import com.torrora.android.sdk.login.HWLoginActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends GameSteps {

  @Test
  public void accountLoginTellsUnityTheUserAndShowsTheFloatView() {
    registerAccount("ann@example.com", "secret1");
    loginWithAccount("ann@example.com", "secret1");
    String uid = SdkConfigHolder.userData().getUid();
    String token = SdkConfigHolder.userData().getToken();
    // After the space, the message is comma-separated: two fixed fields, then the uid and token
    // the SDK stored, then three empty fields. unity() matches this whole text as a prefix.
    assertTrue(unity("onLoginSuccess YOUR_QUICKGAME_APP_ID,132999," + uid + "," + token + ",,,"));
    // After login the float view is attached to the game activity's own window, and the login
    // screen has closed, so lz is in front again.
    assertNotNull(lz.getWindow().getDecorView().findViewById(R.id.qg_float_view));
    assertEquals(lz, front());
  }

  @Test
  public void wrongPasswordShowsTheServerErrorAndEmptyFieldsDoNothing() {
    registerAccount("bob@example.com", "secret1");
    lz.callLogin();
    game.settle();
    // With both fields still empty, the click leaves the login screen in front.
    click(R.id.btn_login);
    assertTrue(front() instanceof HWLoginActivity);
    type(R.id.et_account, "bob@example.com");
    type(R.id.et_password, "wrong-one");
    click(R.id.btn_login);
    // The toast shows the server's own message for a failed password check, unchanged.
    assertTrue(toast("wrong account or password"));
    front().onBackPressed();
    game.settle();
    assertEquals(lz, front());
    // Backing out of the login screen returns to lz without any login message reaching Unity.
    assertFalse(unity("onLoginSuccess"));
  }

  @Test
  public void registerWithTheMailedCode() {
    lz.callLogin();
    game.settle();
    click(R.id.tv_register);
    // "cat" has no @, which the server's email check rejects with the same text, invalid email;
    // after this rejection the send button stays enabled for another try.
    type(R.id.et_email, "cat");
    click(R.id.tv_send_code);
    assertTrue(toast("invalid email"));
    assertTrue(front().findViewById(R.id.tv_send_code).isEnabled());
    type(R.id.et_email, "cat@example.com");
    click(R.id.tv_send_code);
    // A valid address disables the send button once the code has been sent.
    assertFalse(front().findViewById(R.id.tv_send_code).isEnabled());
    // The code is the last word of the last mail the server sent to this address.
    type(R.id.et_code, server.lastCode("cat@example.com"));
    type(R.id.et_password, "secret1");
    click(R.id.btn_register);
    // Registering with the agreement box unchecked only shows this toast; after the box is
    // checked, the same button registers and logs in.
    assertTrue(toast(lz.getString(R.string.sdk_agreement_content3)));
    click(R.id.cb_agree);
    click(R.id.btn_register);
    assertTrue(game.await(() -> unity("onLoginSuccess")));
    // The server answers a registration as a new user.
    assertTrue(SdkConfigHolder.userData().isNewUser());
  }

  @Test
  public void resetPasswordMailsANewOne() {
    registerAccount("dan@example.com", "secret1");
    lz.callLogin();
    game.settle();
    click(R.id.tv_forgot);
    type(R.id.et_email, "dan@example.com");
    click(R.id.tv_submit);
    assertTrue(toast(lz.getString(R.string.hw_reset_password_sent)));
    // The reset mail ends with the new eight-character password, so lastCode returns that
    // password: it now logs in, while the old one no longer does.
    assertTrue(server.canLogin("dan@example.com", server.lastCode("dan@example.com")));
    assertFalse(server.canLogin("dan@example.com", "secret1"));
  }

  @Test
  public void eachThirdPartySignInTradesItsTokenForAnAccount() {
    // Each sign-in should leave an account with this openType: Google 8, Facebook 6, VK 14, TikTok
    // 27, Apple 16. VK's extras carry its uid as a long, and TikTok's carry an access token and
    // code verifier instead of an id and token.
    signIn(R.id.bottom_login_google, new Intent().putExtra("id", "g-1").putExtra("token", "gt"), "8");
    signIn(R.id.bottom_login_facebook, new Intent().putExtra("id", "f-1").putExtra("token", "ft"), "6");
    signIn(R.id.bottom_login_vk, new Intent().putExtra("uid", 42L).putExtra("token", "vt"), "14");
    signIn(R.id.bottom_login_tiktok, new Intent().putExtra("Access_Token", "tt").putExtra("Code_Verifier", "cv"), "27");
    signIn(R.id.bottom_login_apple, new Intent().putExtra("id", "a-1").putExtra("token", "at"), "16");
    // Apple's id has not been seen before, so this sign-in makes a new account.
    assertTrue(SdkConfigHolder.userData().isNewUser());
    // Same Google id g-1 with a new token. The server keys a third-party account by openType and
    // uid when a uid is sent, otherwise by token, so this passes only if the id arrives as the uid
    // and finds the first Google account.
    signIn(R.id.bottom_login_google, new Intent().putExtra("id", "g-1").putExtra("token", "gt2"), "8");
    assertFalse(SdkConfigHolder.userData().isNewUser());
    assertTrue(TapTapEvent.events().stream().anyMatch(e -> e.name().equals("login_google_success")));
  }

  private void signIn(int button, Intent answer, String openType) {
    // Clearing first makes the later await wait for this sign-in's onLoginSuccess rather than the
    // previous one's.
    UnityPlayer.clearMessages();
    lz.callLogin();
    game.settle();
    Activity login = front();
    // A button hidden with GONE has zero width, so this checks the button is shown on the login
    // screen.
    assertTrue(login.findViewById(button).getWidth() > 0);
    click(button);
    // The click started an activity for result; that intent is answered on the login screen with
    // RESULT_OK and the given extras.
    shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
    assertTrue(game.await(() -> unity("onLoginSuccess")));
    assertEquals(openType, SdkConfigHolder.userData().getOpenType());
  }

  @Test
  public void aLoginThatNeedsAnInviteCodeEndsWithAValidCode() {
    server.setInviteRequired(true);
    // The server accepts only codes that are exactly in its set.
    server.addInviteCode("LZ2024");
    try {
      lz.callLogin();
      game.settle();
      click(R.id.ll_btn_guest_login);
      type(R.id.et_code, "WRONG1");
      click(R.id.tv_submit);
      // WRONG1 is not in the set, so the server refuses it with invalid invite code; this is the
      // only toast so far, and no login has been reported.
      assertTrue(toast("invalid invite code"));
      assertEquals(1, ShadowToast.shownToastCount());
      assertFalse(unity("onLoginSuccess"));
      // Typed with a dash and "!", yet accepted. Because the server compares exactly against
      // LZ2024, those characters do not reach it.
      type(R.id.et_code, "LZ-2024!");
      click(R.id.tv_submit);
      assertTrue(game.await(() -> unity("onLoginSuccess")));
      // The accepted code is tracked as an Adjust event with this token.
      assertTrue(Adjust.trackedEvents().contains("wc1pme"));
    } finally {
      server.setInviteRequired(false);
    }
  }

  @Test
  public void theAgreementScreenComesFirstUntilAgreed() {
    server.setShowAgreement(true);
    try {
      // The setting is read when the game starts, so the game is started again after switching it.
      lz = game.start();
      lz.callLogin();
      game.settle();
      click(R.id.btn_confirm);
      // Confirming with both boxes unchecked leaves the agreement screen in front; only after both
      // are checked does confirm move on to the login screen.
      assertTrue(front() instanceof AgreementActivity);
      click(R.id.cb_agree_1);
      click(R.id.cb_agree_2);
      click(R.id.btn_confirm);
      assertTrue(front() instanceof HWLoginActivity);
      click(R.id.ll_btn_guest_login);
      assertTrue(game.await(() -> unity("onLoginSuccess")));
    } finally {
      server.setShowAgreement(false);
    }
  }

  @Test
  public void theLoginPolicyBoxBlocksActionsWhileUnchecked() {
    server.setShowLoginPolicy(true);
    try {
      lz = game.start();
      lz.callLogin();
      game.settle();
      click(R.id.ll_btn_guest_login);
      // With the policy box shown but unchecked, guest login only shows the agreement toast.
      assertTrue(toast(lz.getString(R.string.sdk_agreement_content3)));
      assertFalse(unity("onLoginSuccess"));
      click(R.id.cb_agree);
      click(R.id.ll_btn_guest_login);
      assertTrue(game.await(() -> unity("onLoginSuccess")));
    } finally {
      server.setShowLoginPolicy(false);
    }
  }
}
