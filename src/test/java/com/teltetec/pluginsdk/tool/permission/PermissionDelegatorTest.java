package com.teltetec.pluginsdk.tool.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.galdetix.epermission.PermissionActivity;
import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;
import com.teltetec.pluginsdk.tool.PluginServiceImpl;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The plug-in's permission service: a refusal shows the warning dialog, then the setting dialog. */
@RunWith(RobolectricTestRunner.class)
public class PermissionDelegatorTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    /** The plug-in's callback, called by reflection with JSON arrays. */
    public static class Callback {
        String failed;
        String needSetting;

        public void onRequestPermissionResult(String failed, String needSetting) {
            this.failed = failed;
            this.needSetting = needSetting;
        }
    }

    /** Runs the started PermissionActivity and refuses its request. */
    private static void deny() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class, started).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Gives the delayed result delivery and any dialog it shows time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static AbstractPmsDialog dialog(FragmentActivity host, String tag) {
        return (AbstractPmsDialog) host.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void refusalShowsWarningThenSettingDialog() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With a rationale to show, the denial is an ordinary refusal, so the warning dialog
        // appears rather than the setting dialog.
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        PermissionDelegatorImp delegator = (PermissionDelegatorImp)
                new PluginServiceImpl().getServicesDelegatorByName("permission_sdk_service");
        Callback callback = new Callback();
        // Items go in as a JSON array. isShowRuntimeWarningDialog enables the warning, and its
        // title comes from warningUiConfig.
        delegator.requestPermission(host, callback, "[{\"pmsGroup\":[\"" + PHONE + "\"],"
                + "\"isShowRuntimeWarningDialog\":true,\"warningUiConfig\":{\"title\":\"Phone\"}}]");
        deny();

        AbstractPmsDialog warning = dialog(host, "PmsWarningDialogShell");
        assertTrue(warning.getDialog().isShowing());
        assertEquals("Phone", ((TextView) warning.getView().findViewById(com.teltetec.shell.R.id.pms_title_tv)).getText().toString());

        // Its button asks again; refused for good now, the setting dialog shows and opens the settings.
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, false);
        warning.getPositiveBtn().performClick();
        deny();
        AbstractPmsDialog setting = dialog(host, "PmsSettingDialogShell");
        assertTrue(setting.getDialog().isShowing());
        setting.getPositiveBtn().performClick();
        // The setting dialog's positive button opens the app's details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());
        // An item refused for good is reported both as failed and as needing settings, so the two
        // JSON strings match.
        assertTrue(callback.failed, callback.failed.contains("\"isForeverReject\":true"));
        assertEquals(callback.failed, callback.needSetting);
    }
}
