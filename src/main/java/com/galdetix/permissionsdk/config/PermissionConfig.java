package com.galdetix.permissionsdk.config;

import com.galdetix.permissionsdk.ui.config.PermissionDialogConfig;

/**
 * A permission (or several) to ask for, whether refusal blocks, and its dialogs.
 */
public class PermissionConfig {

    public String permission;
    /**
     * An alternative to permission for several at once; this class checks neither.
     */
    public String[] permissions;
    public boolean required;
    public PermissionDialogConfig dialogConfig;
    public PermissionDialogConfig warningDialogConfig;
}
