package com.meldetro.lz.example;

import android.app.Activity;
import android.util.Log;

import com.meldetro.lz.LZActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/**
 * Does Unity's part: starts the game, then calls the LZActivity methods named in -Dunity.calls
 * ("method" or "method:argument", separated by ';') in order, and prints what the game is told and which screen
 * is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class RunGame {
  private static final List<String> SHOWN_TAGS =
      Arrays.asList("init", "onGetToken", "onNewToken", "sdk", "111", "Facebook", "helpAI");

  @Test
  public void run() throws Exception {
    Game.server();
    Game game = new Game();
    LZActivity activity = game.start();
    report(game);
    for (String call : System.getProperty("unity.calls", "").split(";")) {
      if (call.isBlank()) {
        continue;
      }
      String[] parts = call.split(":", 2);
      System.out.println("Unity calls " + call.trim());
      if (parts.length == 2) {
        LZActivity.class.getMethod(parts[0].trim(), String.class).invoke(activity, parts[1]);
      } else {
        LZActivity.class.getMethod(parts[0].trim()).invoke(activity);
      }
      game.settle();
      report(game);
    }
  }

  private static void report(Game game) {
    for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
      if (SHOWN_TAGS.contains(item.tag) && item.type >= Log.DEBUG) {
        System.out.println("Log " + item.tag + ": " + item.msg);
      }
    }
    ShadowLog.clear();
    Activity front = game.front();
    System.out.println("Screen in front: " + (front == null ? "none" : front.getClass().getSimpleName()));
  }
}
