package com.galdetix.permissionsdk.model;

import com.galdetix.permissionsdk.ui.config.PmsUiConfig;

/**
 * One permission (group) to ask for, with its dialogs and the state of the request.
 */
public class PermissionItem {

    /** The Android permissions of this item. */
    public String[] pmsGroup;
    /** Name of the item, as the host knows it. */
    public String pmsValue;
    public String scene;
    public boolean isNecessary;
    public boolean isShowRuntimeWarningDialog;
    public boolean runtimeWarningDialogHadShow;
    /**
     * Refused for good; only system settings can grant it then.
     */
    public boolean isForeverReject;
    public PmsUiConfig settingUiConfig;
    public PmsUiConfig warningUiConfig;
}
