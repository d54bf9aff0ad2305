package com.galdetix.epermission.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galdetix.epermission.utils.LogUtils2;
import com.galdetix.epermission.utils.PermissionStatistic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission request: permissions already held are answered at once; the rest are asked for
 * through {@link com.galdetix.epermission.PermissionActivity} and the answer is sorted into granted,
 * denied and denied for good.
 */
public class RuntimePermissionRequest<T extends RPermissionHelper> extends PermissionBuilder<T> {

    /**
     * The answer to this code comes back through onRequestResult.
     */
    private static final int REQUEST_CODE = 0x2345;

    private Activity mActivity;

    public RuntimePermissionRequest(T helper) {
        super(helper);
    }

    @Override
    public void request() {
        execute();
    }

    /**
     * Hands the request to the permission activity unless every permission is already granted.
     */
    @Override
    public void execute() {
        // Nothing to ask or no context: returns without calling the listener at all.
        if (permissions == null || permissions.length == 0 || context == null) {
            return;
        }
        List<String> missing = missing(context, permissions);
        // Failed checks are recorded before deciding, so missing permissions count even when a
        // request follows.
        PermissionStatistic.checkRuntimeFailed(context, missing);
        if (missing.isEmpty()) {
            PermissionStatistic.checkRuntimeSuccess(context, Arrays.asList(permissions));
            if (listener != null) {
                // Answered on the caller's thread; no request is shown.
                listener.onGranted(Arrays.asList(permissions));
            }
            return;
        }
        super.request();
    }

    @Override
    public void executeRequest(Activity activity) {
        mActivity = activity;
        // Rechecked against the activity, so a permission granted in between is not asked again.
        List<String> missing = missing(activity, permissions);
        PermissionStatistic.requestRuntimeStart(activity, missing);
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        } else {
            // Below API 23 there is no runtime prompt, so the activity is just closed.
            activity.finish();
        }
    }

    @Override
    public void onRequestResult(String[] resultPermissions, int[] grantResults) {
        LogUtils2.info("onRequestResult " + Arrays.toString(resultPermissions));
        List<String> denied = new ArrayList<>();
        List<String> alwaysDenied = new ArrayList<>();
        // Walks the requested permissions, not the answer, so any missing from the answer fall
        // back to the current check.
        for (String permission : permissions) {
            if (isGranted(permission, resultPermissions, grantResults)) {
                continue;
            }
            denied.add(permission);
            // After a denial, shouldShowRequestPermissionRationale returning false means the user
            // will not be asked again, so these count as denied for good.
            if (mActivity != null && Build.VERSION.SDK_INT >= 23
                    && !mActivity.shouldShowRequestPermissionRationale(permission)) {
                alwaysDenied.add(permission);
            }
        }
        // Released so the finished activity is not held.
        mActivity = null;
        if (listener == null) {
            return;
        }
        // With no listener, the result is dropped after the bookkeeping above.
        if (denied.isEmpty()) {
            PermissionStatistic.requestRuntimeSuccess(context, Arrays.asList(permissions));
            listener.onGranted(Arrays.asList(permissions));
        } else {
            PermissionStatistic.requestRuntimeFailed(context, denied);
            listener.onDenied(denied, alwaysDenied);
        }
    }

    /**
     * Granted when the answer says so, or (for permissions without an answer) when the app holds it.
     */
    private boolean isGranted(String permission, String[] resultPermissions, int[] grantResults) {
        if (resultPermissions != null && grantResults != null) {
            // Bounds both arrays, so a shorter grantResults cannot index out of range.
            for (int i = 0; i < resultPermissions.length && i < grantResults.length; i++) {
                if (permission.equals(resultPermissions[i])) {
                    return grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
        }
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    static List<String> missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Every permission counts as a check start, held or not.
            PermissionStatistic.checkRuntimeStart(context, permission);
            if (context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
