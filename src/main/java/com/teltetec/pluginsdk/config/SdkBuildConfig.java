/*
 * Build metadata held as mutable public static fields that start at defaults: zero codes, empty
 * strings, buildType "debug" and debugEnabled false. Any code can read or overwrite them.
 */
package com.teltetec.pluginsdk.config;

import com.teltetec.pluginsdk.annotation.Keep;

public class SdkBuildConfig {
  @Keep
  public static int VERSION_CODE = 0;  //sdk versionCode

  @Keep
  public static String VERSION_NAME = "0";  //sdk versionName

  public static String flavor = "";

  public static String buildType = "debug";

  /**
   * Boolean.parseBoolean("false") always yields false, so debug starts disabled until this field
   * is reassigned.
   */
  public static boolean debugEnabled = Boolean.parseBoolean("false");

  public static String gitBranch = "";
  public static String commitId = "";
  public static int buildNumber = 0;

  public static String channelName = "";
  public static String apiHost = "";
  public static String serverUrl = "";

  public static String applicationId = "";
  public static String pluginPackageName = "";

  public static String appKey = "";
  public static String apiKey = "";
}
