/*
 * Supplies Activity transition animations, the notification icon and APK installation. Each
 * transition method ignores a null activity and sets the entering or leaving animation, pairing it
 * with one fixed resource on the other side. The int-style variants map 1 and 2 to scale-in and
 * scale-out through getResByFlag. installApp builds a view intent for an APK, using a provider
 * content URI on Android N and later and a file URI before that, and starts it from
 * PluginManager's context.
 */
package com.teltetec.pluginsdk.tool.sundry;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.common.interactive.tool.sundry.ISundryDelegator;
import com.teltetec.pluginsdk.annotation.Keep;
import com.teltetec.pluginsdk.plugin.PluginManager;
import com.teltetec.pluginsdk.provider.NewsSDKProvider;
import com.teltetec.shell.R;

import java.io.File;

@Keep
public class SundryDelegatorImpl implements ISundryDelegator {
    /**
     * Appended to the host package name to form the provider authority, so com.example.app yields
     * com.example.app.plugin.provider.
     */
    private static final String AUTHORITIES = ".plugin.provider";

    @Override
    public void overridePendingTransitionEnter(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.news2345_plugin_slide_in_right, R.anim.news2345_hot_anim_no);
        }
    }

    /**
     * Styles other than 1 or 2 become 0. Exceptions from overridePendingTransition are swallowed,
     * so a style that cannot be applied leaves the default transition instead of failing.
     */
    public void overridePendingTransitionEnter(Activity activity, int animatorStyle) {
        if (activity != null) {
            try {
                activity.overridePendingTransition(getResByFlag(animatorStyle), R.anim.news2345_hot_anim_no);
            } catch (Exception ignored) {
            }
        }
    }

    public void overridePendingFadeInTransition(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.news2345_plugin_fade_in, R.anim.news2345_hot_anim_no);
        }
    }

    public void overridePendingFadeOutTransition(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.news2345_hot_anim_no, R.anim.news2345_plugin_fade_out);
        }
    }

    @Override
    public void overridePendingTransitionExit(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.news2345_hot_anim_no, R.anim.news2345_plugin_slide_out_right);
        }
    }

    public void overridePendingTransitionExit(Activity activity, int animatorStyle) {
        if (activity != null) {
            try {
                activity.overridePendingTransition(R.anim.news2345_hot_anim_no, getResByFlag(animatorStyle));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Example: 1 gives scale-in, 2 gives scale-out, and 7 gives 0, which Android treats as no
     * animation for that side.
     */
    private int getResByFlag(int animatorStyle) {
        switch (animatorStyle) {
            case 1:
                return R.anim.news2345_plugin_scale_in;
            case 2:
                return R.anim.news2345_plugin_scale_out;
            default:
                return 0;
        }
    }

    public Uri getFileUri(File mVersionFile) {
        // Needs PluginManager's application to be set, since its package name forms the authority
        // passed to NewsSDKProvider.
        return NewsSDKProvider.getUriForFile(PluginManager.getInstance().getApplication(), PluginManager.getInstance().getApplication().getPackageName() + AUTHORITIES, mVersionFile);
    }

    @Override
    public int getNotificationIcon() {
        return R.drawable.news2345_plguin_icon_notify;
    }

    @Override
    public void installApp(File mVersionFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;

        // From Android N, passing file URIs to other apps throws FileUriExposedException. So a
        // content URI with a read grant is used there, and older versions take a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = getFileUri(mVersionFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // addFlags keeps the read-grant flag set above; the older branch has no grant, so
            // setFlags is enough there.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            uri = Uri.fromFile(mVersionFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            // Both branches set FLAG_ACTIVITY_NEW_TASK, which Android requires when starting from
            // a non-Activity context. A missing installer or other failure is printed and
            // swallowed.
            PluginManager.getInstance().getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
