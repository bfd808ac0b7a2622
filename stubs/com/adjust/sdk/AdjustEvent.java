// Stand-in for the Adjust attribution SDK's AdjustEvent: one event identified by its dashboard token.
package com.adjust.sdk;

public class AdjustEvent {
  private final String eventToken;

  public AdjustEvent(String eventToken) {
    this.eventToken = eventToken;
  }

  public String getEventToken() {
    return eventToken;
  }
}
