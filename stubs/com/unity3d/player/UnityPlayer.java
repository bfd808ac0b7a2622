// Stand-in for the Unity engine's UnityPlayer: UnitySendMessage prints each message and keeps it for runs and tests to read back.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
  private static final List<String> MESSAGES = new ArrayList<>();

  public static void UnitySendMessage(String gameObject, String method, String message) {
    synchronized (MESSAGES) {
      MESSAGES.add(gameObject + "." + method + " " + message);
    }
    System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
  }

  public static List<String> messages() {
    synchronized (MESSAGES) {
      return new ArrayList<>(MESSAGES);
    }
  }

  public static void clearMessages() {
    synchronized (MESSAGES) {
      MESSAGES.clear();
    }
  }
}
