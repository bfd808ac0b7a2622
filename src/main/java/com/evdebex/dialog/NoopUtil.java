package com.evdebex.dialog;

/**
 * consume does nothing with either argument, so calling it has no effect.
 */
public abstract class NoopUtil {
  public static void consume(Object val, Object extra) {
  }
}
