/*
 * A no-op object whose result, event, tracking and reset hooks accept any arguments and do
 * nothing, so calls on it have no effect.
 */
package com.evdebex.dialog;

public class EmptyStub {
    public static EmptyStub newInstance() {
        return new EmptyStub();
    }

    public void onResult(int status, int channel, Object data) { }

    public void onEvent(Object event) { }

    public void onEventWithArgs(Object event, Object args) { }

    public void onTrack(Object param1, String param2, String param3, String param4) { }

    public void onReset() { }

    public void onResetWith(Object param) { }
}
