package com.galdetix.epermission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.galdetix.permissionsdk.callback.PermissionCallback;
import com.galdetix.permissionsdk.model.PermissionItem;
import com.valtatra.helper.PermissionHelper;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Runtime permission requests through PermissionActivity, as the app's PermissionHelper asks. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    /** Runs the started PermissionActivity and answers its request with the given grant. */
    private static void answer(int grant) {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs the activity through resume, and it requests the permission during that.
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class, started).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertArrayEquals(new String[]{PHONE}, request.requestedPermissions);
        // One grant result, matching the single requested permission.
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant});
    }

    @Test
    public void denialReachesTheListenerAfterTheActivityCloses() {
        final List<?>[] denied = new List<?>[1];
        PermissionHelper.requestPermissions(new String[]{PHONE}, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                throw new AssertionError("granted");
            }

            @Override
            public void onDenied(List<String> deniedPermissions, List<String> rejectedPermissions) {
                denied[0] = deniedPermissions;
            }
        });
        answer(PackageManager.PERMISSION_DENIED);
        // The denial is not delivered while the activity is still finishing. It arrives only after
        // the main looper runs, within 500 ms.
        assertNull(denied[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Collections.singletonList(PHONE), denied[0]);
    }

    @Test
    public void heldPermissionIsGrantedWithoutAsking() {
        // Already held, so no activity should be started and the callback fires synchronously.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        final boolean[] granted = new boolean[1];
        PermissionHelper.requestPermissions(new String[]{PHONE}, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                granted[0] = true;
            }

            @Override
            public void onDenied(List<String> deniedPermissions, List<String> rejectedPermissions) {
            }
        });
        assertTrue(granted[0]);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void itemRefusedForGoodNeedsSettings() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionItem item = new PermissionItem();
        item.pmsGroup = new String[]{PHONE};
        // Slot 0 holds the failed items and slot 1 the items that need a trip to settings.
        final PermissionItem[][] result = new PermissionItem[2][];
        com.galdetix.epermission.PermissionHelper.requestPermission(host, new PermissionCallback() {
            @Override
            public void onRequestPermissionResult(PermissionItem[] failed, PermissionItem[] needSetting, boolean allGrant) {
                result[0] = failed;
                result[1] = needSetting;
            }
        }, item);
        // The shadow shows no rationale by default, so the denial counts as permanent. The item
        // therefore lands in both arrays.
        answer(PackageManager.PERMISSION_DENIED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertArrayEquals(new PermissionItem[]{item}, result[0]);
        assertArrayEquals(new PermissionItem[]{item}, result[1]);
        assertTrue(item.isForeverReject);
    }
}
