package com.teltetec.pluginsdk.runtime;

public class ArgumentErrors {

  /**
   * Always throws, so callers can use it as a guard; the format string follows String.format
   * rules.
   */
  public static void throwFormatted(String format, Object... objects) {
    throw new IllegalArgumentException(String.format(format, objects));
  }
}
