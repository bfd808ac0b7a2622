// Stand-in for the Adjust attribution SDK's Adjust: keeps the tokens of tracked events in order.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
  private static final List<String> trackedEvents = new ArrayList<>();

  public static synchronized void trackEvent(AdjustEvent event) {
    if (event != null) {
      trackedEvents.add(event.getEventToken());
    }
  }

  public static synchronized List<String> trackedEvents() {
    return new ArrayList<>(trackedEvents);
  }

  public static synchronized void clearTrackedEvents() {
    trackedEvents.clear();
  }
}
