/*
 * Finds which installed app would handle a link, for the jump prompt and rules. It turns the URI
 * into a browsable intent, asks the package manager for matching activities and fills a model from
 * the first one.
 */
package com.valtatra.rule.appwhite;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.valtatra.common.AppContext;
import com.valtatra.common.data.model.JumpAppInfoModel;

import java.util.List;

/**
 * APP跳转信息解析 <br/>
 */
public class JumpAppInfoResolver {
    /**
     * Returns null when no activity matches or the URI cannot be parsed, and AppJumpHandler then
     * drops the link. A missing context falls back to the application context, and a null label
     * becomes an empty string.
     */
    public static JumpAppInfoModel resolveAppInfo(Context context, String url) {
        if (context == null) {
            context = AppContext.getContext();
        }
        JumpAppInfoModel model = new JumpAppInfoModel();

        PackageManager pm = context.getPackageManager();
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
            if (resolveInfoList != null && resolveInfoList.size() != 0) {
                ResolveInfo resolveInfo = resolveInfoList.get(0);
                model.packageName = resolveInfo.activityInfo.packageName;
                model.processName = resolveInfo.activityInfo.processName;
                CharSequence label = pm.getApplicationLabel(resolveInfo.activityInfo.applicationInfo);
                model.labelName = label != null ? label.toString() : "";
                return model;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
