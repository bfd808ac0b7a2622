package com.meldetro.lz;

import static org.junit.Assert.assertTrue;

import com.meldetro.lz.example.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void startInitialisesTheSdkAtTheServer() {
    Game.server();
    Game game = new Game();
    game.start();
    assertTrue(game.await(() -> ShadowLog.getLogsForTag("init").stream().anyMatch(l -> l.msg.equals("suc"))));
  }
}
