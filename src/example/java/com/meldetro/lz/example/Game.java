package com.meldetro.lz.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.meldetro.lz.LZActivity;
import com.torrora.server.SdkServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the device for a run under Robolectric: starts LZActivity as the launcher does, opens each screen the
 * program starts, and lets the main looper run while the SDK's requests are answered.
 */
public class Game {
  private static final long STEP = 40;
  private static SdkServer server;
  private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

  /** The back-end stand-in on this machine, started once for the JVM. */
  public static synchronized SdkServer server() {
    if (server == null) {
      server = SdkServer.start(SdkServer.PORT);
    }
    return server;
  }

  public static synchronized void stopServer() {
    server.stop();
    server = null;
  }

  public LZActivity start() {
    ActivityController<LZActivity> controller = Robolectric.buildActivity(LZActivity.class).setup();
    screens.add(controller);
    settle();
    return controller.get();
  }

  /** Runs the main looper until the condition holds, for at most five seconds. */
  public boolean await(BooleanSupplier condition) {
    for (int i = 0; i < 250; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
      follow();
      if (condition.getAsBoolean()) {
        return true;
      }
      sleep();
    }
    return false;
  }

  /** Lets a moment pass on the device and on the main looper, so that answers in flight arrive. */
  public void settle() {
    for (int i = 0; i < 15; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
      follow();
      sleep();
    }
  }

  /**
   * Opens the screens of this program that were started; other intents (a provider's sign-in) stay recorded.
   * Screens that have finished are stopped and destroyed, as on a device, and no longer kept.
   */
  private void follow() {
    Intent intent;
    while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
      if (intent.getComponent() == null) {
        continue;
      }
      try {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!clearTop(type, intent)) {
          screens.add(Robolectric.buildActivity(type, intent).setup());
        }
      } catch (ClassNotFoundException e) {
        throw new IllegalStateException(e);
      }
    }
    screens.removeIf(screen -> {
      if (!screen.get().isFinishing()) {
        return false;
      }
      screen.pause().stop().destroy();
      return true;
    });
  }

  /** FLAG_ACTIVITY_CLEAR_TOP to an open screen: the screens above it close and it gets the intent. */
  private boolean clearTop(Class<? extends Activity> type, Intent intent) {
    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
      return false;
    }
    for (int i = screens.size() - 1; i >= 0; i--) {
      if (type.isInstance(screens.get(i).get()) && !screens.get(i).get().isFinishing()) {
        screens.subList(i + 1, screens.size()).forEach(screen -> screen.get().finish());
        screens.get(i).newIntent(intent);
        return true;
      }
    }
    return false;
  }

  /** The screen in front: the last one opened that has not finished. */
  public Activity front() {
    for (int i = screens.size() - 1; i >= 0; i--) {
      Activity activity = screens.get(i).get();
      if (!activity.isFinishing()) {
        return activity;
      }
    }
    return null;
  }

  private static void sleep() {
    try {
      Thread.sleep(STEP);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
