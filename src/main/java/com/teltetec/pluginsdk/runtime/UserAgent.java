package com.teltetec.pluginsdk.runtime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.util.Locale;

public class UserAgent {

  /**
   * Exceptions are caught and printed, and the method then returns null. A null or empty property
   * is returned as is, without the " Mobile" suffix.
   */
  private static String getSystemUserAgent() {
    try {
      String agent = System.getProperty("http.agent");
      if (!TextUtils.isEmpty(agent)) {
        agent = agent + " Mobile";
      }
      return agent;
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return null;
  }

  @SuppressLint("ObsoleteSdkInt")
  private static String getWebViewUserAgent(Context context) {
    // WebSettings.getDefaultUserAgent exists only from API 17 (JELLY_BEAN_MR1). Older devices, and
    // any exception, yield null so the caller falls through.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      try {
        return WebSettings.getDefaultUserAgent(context);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  public static String buildUserAgent(Context context, String pkgName, String verName, int vercode) {
    String userAgent = getWebViewUserAgent(context);
    if (TextUtils.isEmpty(userAgent)) {
      userAgent = getSystemUserAgent();
    }
    if (TextUtils.isEmpty(userAgent)) {
      userAgent = getFallbackUserAgent();
    }

    StringBuilder sb = new StringBuilder();
    // When pkgName is null or no agent was found, the builder stays empty and the method returns
    // "". Example: agent A, pkg p, name 1.0, code 3 gives "A package/p versionName/1.0
    // versionCode/3".
    if (!TextUtils.isEmpty(userAgent) && pkgName != null) {
      sb.append(userAgent);
      sb.append(String.format(Locale.US, " package/%s versionName/%s versionCode/%d", pkgName, verName, vercode));
    }
    return escapeNonPrintable(sb.toString());
  }


  private static String escapeNonPrintable(String text) {
    if (TextUtils.isEmpty(text)) {
      return text;
    }
    int len = text.length();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = text.charAt(i);
      if (c > 0x1F && c < 0x7F) {
        sb.append(c);
      } else {
        sb.append(String.format(Locale.getDefault(), "\\u%04x", (int) c));
      }
    }
    return sb.toString();
  }

  private static String getFallbackUserAgent() {
    StringBuilder params = new StringBuilder();
    String version = Build.VERSION.RELEASE;
    // An empty release string falls back to "1.0".
    params.append(!TextUtils.isEmpty(version) && version.length() > 0 ? version : "1.0");
    params.append("; ");
    Locale locale = Locale.getDefault();
    String language = "en";
    if (locale != null) {
      language = locale.getLanguage();
      // A null language appends nothing after "; ". The language "en" is used only when there is
      // no default locale.
      if (language != null) {
        params.append(language.toLowerCase(locale));
        String region = locale.getCountry();
        if (!TextUtils.isEmpty(region)) {
          params.append("-");
          params.append(region.toLowerCase(locale));
        }
      }
    } else {
      params.append(language);
    }
    // add the model for the release build
    if ("REL".equals(Build.VERSION.CODENAME)) {
      String model = Build.MODEL;
      if (model.length() > 0) {
        params.append("; ");
        params.append(model);
      }
    }
    String id = Build.ID;
    if (id.length() > 0) {
      params.append(" Build/");
      params.append(id);
    }
    // Example: release 13, locale en_US, model M1, id B1 gives "Mozilla/5.0 (Linux; U; Android 13;
    // en-us; M1 Build/B1) AppleWebKit/533.1 (KHTML, like Gecko) Version/5.0 Mobile Safari/533.1".
    // The "Mobile " argument fills the %s placed before "Safari".
    return String.format(Locale.getDefault(), "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/5.0 %sSafari/533.1", params, "Mobile ");

  }


}
