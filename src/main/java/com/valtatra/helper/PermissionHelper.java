/*
 * Wraps a third-party permission library that shares this class's simple name, so library calls
 * use the fully qualified com.galdetix.epermission.PermissionHelper. requestInitialPermissions
 * turns off the library's debug and logging and initialises it with the application context. The
 * build methods return config objects for phone state, the privacy agreement and storage; their
 * dialog text, colors and icon come from resources. requestPermissions runs a request and passes
 * its result on to a PermissionCallback.
 */
package com.valtatra.helper;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.galdetix.epermission.listener.PermissionListener;
import com.galdetix.permissionsdk.config.PermissionConfig;
import com.galdetix.permissionsdk.config.PrivacyConfig;
import com.galdetix.permissionsdk.ui.config.PermissionDialogConfig;
import com.galdetix.permissionsdk.ui.config.PrivacyDialogConfig;
import com.valtatra.R;
import com.valtatra.common.AppContext;
import com.valtatra.common.utils.ResourceUtils;

import java.util.List;

public class PermissionHelper {

    /**
     * Read and write external-storage permissions; storagePermissionsCopy holds the same pair and
     * is the array that buildStoragePermissionRequest uses.
     */
    public static final String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] storagePermissionsCopy = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static void requestInitialPermissions() {
        com.galdetix.epermission.PermissionHelper.setDebug(false);
        com.galdetix.epermission.PermissionHelper.setLogEnabled(false);
        com.galdetix.epermission.PermissionHelper.init(AppContext.getContext());
    }

    public static boolean canDrawOverlays(Context context) {
        // Before Android 8.0 (API 26), the overlay check returns true without asking the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Settings.canDrawOverlays(context);
        } else {
            return true;
        }
    }

    /**
     * Simpler result callback for requestPermissions: onGranted takes no list, and onDenied
     * receives the denied permissions plus the library's always-denied list.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied(List<String> deniedPermissions, List<String> rejectedPermissions);
    }

    public static PermissionConfig buildPhoneStatePermissionRequest() {
        PermissionConfig permissionRequestInfo = new PermissionConfig();
        permissionRequestInfo.permission = Manifest.permission.READ_PHONE_STATE;
        // Marked as not required, unlike the storage request, which sets required to true.
        permissionRequestInfo.required = false;
        return permissionRequestInfo;
    }

    public static PrivacyConfig buildPrivacyAgreementRequest() {
        PrivacyConfig permissionRequestInfo = new PrivacyConfig();
        // The privacy config is built with enabled set to false, though both of its dialogs are
        // still filled in.
        permissionRequestInfo.enabled = false;

        PrivacyDialogConfig ui = new PrivacyDialogConfig();
        ui.agreementHolder = ResourceUtils.getString(R.string.permission_privacy_agreement_holder);
        ui.content = ResourceUtils.getString(R.string.permission_privacy_text);
        ui.buttonText = ResourceUtils.getString(R.string.permission_privacy_btn_text);
        ui.linkColor = ResourceUtils.getColor(R.color.f64939);
        ui.accentColor = ResourceUtils.getColor(R.color.f64939);
        ui.buttonTextColor = ResourceUtils.getColor(R.color.white);

        // The warning dialog repeats the main text and colors but sets no button text.
        PrivacyDialogConfig warningUi = new PrivacyDialogConfig();
        warningUi.agreementHolder = ResourceUtils.getString(R.string.permission_privacy_agreement_holder);
        warningUi.content = ResourceUtils.getString(R.string.permission_privacy_text);
        warningUi.linkColor = ResourceUtils.getColor(R.color.f64939);
        warningUi.accentColor = ResourceUtils.getColor(R.color.f64939);
        warningUi.buttonTextColor = ResourceUtils.getColor(R.color.white);

        permissionRequestInfo.dialogConfig = ui;
        permissionRequestInfo.warningDialogConfig = warningUi;
        return permissionRequestInfo;
    }

    public static PermissionConfig buildStoragePermissionRequest() {
        PermissionConfig permissionRequestInfo = new PermissionConfig();
        // Assigns a reference to the shared static array, so later changes to
        // storagePermissionsCopy also affect configs already built.
        permissionRequestInfo.permissions = storagePermissionsCopy;
        permissionRequestInfo.required = true;

        PermissionDialogConfig ui = new PermissionDialogConfig();
        ui.content = ResourceUtils.getString(R.string.permission_storage_content);
        ui.title = ResourceUtils.getString(R.string.permission_storage_subTitle);
        ui.buttonTextColor = ResourceUtils.getColor(R.color.white);
        ui.buttonText = ResourceUtils.getString(R.string.permission_storage_btn_text);
        ui.accentColor = ResourceUtils.getColor(R.color.f64939);

        // The warning dialog uses its own title, content and file icon, but sets no button text.
        PermissionDialogConfig warningUi = new PermissionDialogConfig();
        warningUi.title = ResourceUtils.getString(R.string.permission_storage_warning_subTitle);
        warningUi.icon = ResourceUtils.getDrawable(R.drawable.impower_ic_file);
        warningUi.content = ResourceUtils.getString(R.string.permission_storage_warning_content);
        warningUi.accentColor = ResourceUtils.getColor(R.color.f64939);
        warningUi.buttonTextColor = ResourceUtils.getColor(R.color.white);

        permissionRequestInfo.dialogConfig = ui;
        permissionRequestInfo.warningDialogConfig = warningUi;
        return permissionRequestInfo;
    }

    public static void requestPermissions(String[] permissions, final PermissionCallback permissionCallback) {
        // A null permission array or a null callback turns the call into a no-op, and no result is
        // delivered.
        if (permissions != null && permissionCallback != null) {
            com.galdetix.epermission.PermissionHelper
                    .with(AppContext.getContext(), permissions)
                    .request(new PermissionListener() {
                        @Override
                        public void onGranted(List<String> permissions) {
                            permissionCallback.onGranted();

                        }

                        @Override
                        public void onDenied(List<String> permissions, List<String> alwaysDenied) {
                            // A null denied list from the library is dropped, so the callback then
                            // gets neither onGranted nor onDenied.
                            if (permissions == null) {
                                return;
                            }
                            permissionCallback.onDenied(permissions, alwaysDenied);
                        }
                    });
        }
    }

}
