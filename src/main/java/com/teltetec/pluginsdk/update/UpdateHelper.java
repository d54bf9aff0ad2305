package com.teltetec.pluginsdk.update;

import android.content.Context;

import com.teltetec.pluginsdk.load.PluginPackageInfo;
import com.teltetec.pluginsdk.utils.LogUtils2;

/**
 * Checks for a newer plug-in than the one loaded. No update address is configured in this build
 * (SdkBuildConfig names none), so the check only records which version it was asked about and the
 * public directory stays as it is.
 */
public class UpdateHelper {
    private final Context context;
    private final PluginPackageInfo current;

    public UpdateHelper(Context context, PluginPackageInfo current) {
        this.context = context;
        this.current = current;
    }

    public void checkUpdate() {
        // Without a context or a current record it returns at once and logs nothing.
        if (context == null || current == null) {
            return;
        }
        // Only logs: no request is made and no file is changed.
        LogUtils2.logDebug("plugin update check for version " + current.getVersion() + ": no update address");
    }
}
