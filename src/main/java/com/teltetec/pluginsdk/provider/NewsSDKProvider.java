package com.teltetec.pluginsdk.provider;

import android.support.v4.content.FileProvider;

/** The news shell's FileProvider (authority: the host package + ".plugin.provider"). */
public class NewsSDKProvider extends FileProvider {
}
