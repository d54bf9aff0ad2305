package com.galdetix.epermission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.galdetix.epermission.base.RPermissionHelper;
import com.galdetix.epermission.base.RuntimePermissionRequest;
import com.galdetix.epermission.callback.PermissionListener;
import com.galdetix.epermission.utils.LogUtils2;
import com.galdetix.permissionsdk.callback.PermissionCallback;
import com.galdetix.permissionsdk.model.PermissionItem;
import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Façade of the permission SDK: {@code with(context, permissions).request(listener)} for plain
 * runtime requests, and {@link #requestPermission} for the item flow with warning and settings dialogs.
 */
public class PermissionHelper extends RPermissionHelper<PermissionHelper> {

    private static Context sContext;
    private static boolean sDebug;

    private final String[] mPermissions;

    private PermissionHelper(Context context, String[] permissions) {
        super(context);
        mPermissions = permissions;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setLogEnabled(boolean enabled) {
        LogUtils2.enabled = enabled;
    }

    public static void init(Context context) {
        if (context != null) {
            // The application context is kept so the static field holds no activity. If that is
            // null, the given context is kept.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * A request for {@code permissions}; a null context falls back to the one given to {@link #init}.
     */
    public static PermissionHelper with(Context context, String... permissions) {
        // With both contexts null, the helper is built with a null context.
        return new PermissionHelper(context != null ? context : sContext, permissions);
    }

    public void request(PermissionListener listener) {
        new RuntimePermissionRequest<>(this).setPermissions(mPermissions).setListener(listener).request();
    }

    /**
     * Asks for the permissions of every item. Refused items with a runtime warning dialog get it once
     * (its button asks again); items refused for good with a settings dialog get it (its button opens
     * the app's settings page). Then the callback receives the refused and the refused-for-good items.
     */
    public static void requestPermission(FragmentActivity activity, PermissionCallback callback,
                                         PermissionItem... items) {
        new ItemRequest(activity, callback, items).start();
    }

    private static class ItemRequest implements PermissionListener {
        private final FragmentActivity mActivity;
        private final PermissionCallback mCallback;
        private final PermissionItem[] mItems;

        ItemRequest(FragmentActivity activity, PermissionCallback callback, PermissionItem[] items) {
            mActivity = activity;
            mCallback = callback;
            // A null items array counts as no items, which delivers "all granted" at once.
            mItems = items == null ? new PermissionItem[0] : items;
        }

        void start() {
            // LinkedHashSet asks once for a permission shared by several items and keeps
            // first-seen order.
            Set<String> permissions = new LinkedHashSet<>();
            for (PermissionItem item : mItems) {
                if (item != null && item.pmsGroup != null) {
                    for (String permission : item.pmsGroup) {
                        permissions.add(permission);
                    }
                }
            }
            // Nothing to ask: reported as all granted, with empty arrays.
            if (permissions.isEmpty()) {
                deliver();
                return;
            }
            // When every permission is already held, RuntimePermissionRequest calls onGranted
            // before this returns.
            with(mActivity, permissions.toArray(new String[0])).request(this);
        }

        @Override
        public void onGranted(List<String> permissions) {
            for (PermissionItem item : mItems) {
                if (item != null) {
                    // Clears the forever flag left by an earlier denied round.
                    item.isForeverReject = false;
                }
            }
            deliver(new PermissionItem[0], new PermissionItem[0], true);
        }

        @Override
        public void onDenied(List<String> denied, List<String> alwaysDenied) {
            List<PermissionItem> failed = new ArrayList<>();
            List<PermissionItem> needSetting = new ArrayList<>();
            for (PermissionItem item : mItems) {
                if (item == null || item.pmsGroup == null) {
                    continue;
                }
                boolean itemFailed = false;
                boolean forever = false;
                for (String permission : item.pmsGroup) {
                    // An item fails if any of its permissions is denied, and is refused for good
                    // if any is denied for good.
                    itemFailed |= denied != null && denied.contains(permission);
                    forever |= alwaysDenied != null && alwaysDenied.contains(permission);
                }
                item.isForeverReject = forever;
                if (itemFailed) {
                    failed.add(item);
                    if (forever) {
                        needSetting.add(item);
                    }
                }
            }
            // Both arrays are fixed here. Any dialog button that ends the flow delivers this same
            // result.
            final PermissionItem[][] result = {failed.toArray(new PermissionItem[0]),
                    needSetting.toArray(new PermissionItem[0])};
            // The warning goes only to the first eligible item, and at most once per item, because
            // runtimeWarningDialogHadShow stays true. Its positive button re-runs start, asking
            // for every item's permissions again.
            for (PermissionItem item : failed) {
                if (item.isShowRuntimeWarningDialog && !item.runtimeWarningDialogHadShow && !item.isForeverReject
                        && item.warningUiConfig != null && item.warningUiConfig.dialog != null) {
                    item.runtimeWarningDialogHadShow = true;
                    show(item.warningUiConfig.dialog, new Runnable() {
                        @Override
                        public void run() {
                            start();
                        }
                    }, result);
                    return;
                }
            }
            // Only the first refused-for-good item with a settings dialog shows it. The result is
            // delivered right after settings opens, so it reflects the state before the user
            // returns.
            for (PermissionItem item : needSetting) {
                if (item.settingUiConfig != null && item.settingUiConfig.dialog != null) {
                    show(item.settingUiConfig.dialog, new Runnable() {
                        @Override
                        public void run() {
                            openSettings();
                            deliver(result[0], result[1], false);
                        }
                    }, result);
                    return;
                }
            }
            // No dialog applies, so the result is delivered at once.
            deliver(result[0], result[1], false);
        }

        /**
         * Shows the dialog; its positive button runs {@code onPositive}, its negative one delivers
         * {@code result}.
         */
        private void show(AbstractPmsDialog dialog, final Runnable onPositive, final PermissionItem[][] result) {
            dialog.setButtonListeners(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPositive.run();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deliver(result[0], result[1], false);
                }
            });
            try {
                // The tag is the dialog class name. show can throw, e.g. after the activity saved
                // its state; the result is then delivered without the dialog.
                dialog.show(mActivity.getSupportFragmentManager(), dialog.getClass().getSimpleName());
            } catch (Exception e) {
                LogUtils2.error("show dialog failed: " + e);
                deliver(result[0], result[1], false);
            }
        }

        private void openSettings() {
            try {
                // Opens this app's page in system settings. If that fails, it is only logged and
                // the result is still delivered.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", mActivity.getPackageName(), null));
                mActivity.startActivity(intent);
            } catch (Exception e) {
                LogUtils2.error("open settings failed: " + e);
            }
        }

        private void deliver() {
            deliver(new PermissionItem[0], new PermissionItem[0], true);
        }

        /**
         * allGrant is true only when nothing was refused.
         */
        private void deliver(PermissionItem[] failed, PermissionItem[] needSetting, boolean allGrant) {
            if (mCallback != null) {
                mCallback.onRequestPermissionResult(failed, needSetting, allGrant);
            }
        }
    }
}
