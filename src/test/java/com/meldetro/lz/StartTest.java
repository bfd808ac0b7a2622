/*
 * Start-up tests check that the game started by startGame logs its init result, tells Unity the
 * token result, and sets up support and Adjust. Other tests start the game again with the server
 * stopped or announcing a newer version. The rest drive role updates, logout, the support screen
 * and push tokens, checking the server's role list, Adjust events and the support SDK's user.
 */
package com.meldetro.lz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.adjust.sdk.Adjust;
import com.meldetro.lz.example.Game;
import com.torrora.android.sdk.activity.CheckActivity;
import com.torrora.android.sdk.firebase.HWFirebaseMessagingService;
import com.torrora.android.sdk.http.bean.Version;

import net.aihelp.init.AIHelpSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Map;

public class StartTest extends GameSteps {

  private boolean initLogged(String result) {
    return game.await(() -> ShadowLog.getLogsForTag("init").stream().anyMatch(l -> l.msg.equals(result)));
  }

  @Test
  public void startInitialisesTheSdkAndTellsUnityTheTokenResult() {
    assertTrue(initLogged("suc"));
    // startGame cleared the stored login, so Unity gets the failure text for the token.
    assertTrue(unity("LuaLogError onGetToken 失败"));
    assertTrue(AIHelpSupport.isInitialized());
    // isliz8 is tracked at a first start; once the lzmiga file exists, a further start does not
    // track it again.
    assertTrue(Adjust.trackedEvents().contains("isliz8"));
    assertTrue(new File(lz.getFilesDir(), "lzmiga").exists());
    Adjust.clearTrackedEvents();
    game.start();
    assertFalse(Adjust.trackedEvents().contains("isliz8"));
  }

  @Test
  public void initFailsWithoutTheServer() {
    Game.stopServer();
    try {
      // Drops the log lines of the earlier start, so only this start's init result is searched.
      ShadowLog.clear();
      game.start();
      assertTrue(initLogged("fail"));
    } finally {
      // Game.server() is called again; it is the same call that gives every test its server field.
      Game.server();
    }
  }

  @Test
  public void aNewerVersionOpensTheVersionCheckWhichOnlyAForcedUpdateKeeps() {
    for (boolean force : new boolean[] {true, false}) {
      server.setLatestVersion("2.0.0", force);
      try {
        lz = game.start();
        assertTrue(front() instanceof CheckActivity);
        // An outside touch, then back: an update that is not forced closes the check screen, while
        // a forced one keeps it in front.
        front().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        front().onBackPressed();
        game.settle();
        assertEquals(force, front() instanceof CheckActivity);
      } finally {
        // Set back to 1.0.0, not forced, so later starts do not open the check screen.
        server.setLatestVersion("1.0.0", false);
      }
    }
  }

  @Test
  public void versionsCompareByNumberParts() {
    // Parts compare as numbers, so 1.10.0 is newer than 1.9.2 because 10 is above 9, though it
    // sorts lower as text. 1.0 is not newer than 1.0.0, and any version is newer than null.
    assertTrue(new Version("1.10.0", false).isNewerThan("1.9.2"));
    assertFalse(new Version("1.0", false).isNewerThan("1.0.0"));
    assertFalse(new Version("0.9", false).isNewerThan("1.0.0"));
    assertTrue(new Version("1.0.0", false).isNewerThan(null));
  }

  @Test
  public void updateUserInfoSubmitsTheRoleAndTracksItsChange() {
    int before = server.roles().size();
    // Ten fields. The first becomes the support SDK's user id, and the eighth, CreateRole here,
    // leads to the guh7se Adjust event. One call adds two role submissions on the server, and the
    // second carries the role and server names.
    lz.updateUserInfo("u1,Hero,s1,Server 1,10,1700000000,2,CreateRole,100,Guild");
    assertTrue(game.await(() -> server.roles().size() == before + 2));
    Map<String, String> role = server.roles().get(before + 1);
    assertEquals("Hero", role.get("roleName"));
    assertEquals("Server 1", role.get("serverName"));
    assertTrue(Adjust.trackedEvents().contains("guh7se"));
    assertEquals("u1", AIHelpSupport.userConfig().userId);
    lz.updateUserInfo("u1,Hero,s1,Server 1,10,1700000000,2,Unknown,100,Guild");
    assertTrue(game.await(() -> server.roles().size() == before + 3));
    // With Unknown in the eighth field, only one submission is added and no further Adjust event,
    // so guh7se is the only event beside isliz8.
    assertEquals(1, Adjust.trackedEvents().stream().filter(e -> !e.equals("isliz8")).count());
  }

  @Test
  public void logoutTellsUnityAndResetsSupportUser() {
    loginAsGuest();
    lz.updateUserInfo("u1,Hero,s1,Server 1,10,1700000000,2,EnterGame,100,Guild");
    lz.cllLogout();
    assertTrue(game.await(() -> unity("onLogout")));
    // Logout also resets the support SDK's user config to null.
    assertNull(AIHelpSupport.userConfig());
  }

  @Test
  public void supportScreenAndPushTokensReachTheirParts() {
    lz.OpenGameService("r1");
    // The entrance id passed to the support SDK is this fixed value, not the r1 argument.
    assertEquals("wrvdvhjf", AIHelpSupport.lastEntranceId());
    new HWFirebaseMessagingService().onNewToken("push-token");
    // A new push token reaches Unity as a log message that carries the token.
    assertTrue(unity("LuaLogError onNewToken token = push-token"));
  }
}
