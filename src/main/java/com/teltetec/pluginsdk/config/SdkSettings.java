/*
 * Three mutable static settings. The two strings start null and sdkVersionCode starts at 0.
 */
package com.teltetec.pluginsdk.config;

public class SdkSettings {
  public static String appSecret;
  public static String channel;
  public static int sdkVersionCode;
}
