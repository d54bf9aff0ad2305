package com.galdetix.permissionsdk.config;

import com.galdetix.permissionsdk.ui.config.PrivacyDialogConfig;

/**
 * The privacy-agreement step and its dialogs.
 */
public class PrivacyConfig {

    /**
     * Switches the agreement step on or off; defaults to false.
     */
    public boolean enabled;
    public PrivacyDialogConfig dialogConfig;
    public PrivacyDialogConfig warningDialogConfig;
}
