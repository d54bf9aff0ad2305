/*
 * Mirrors the permission SDK's item with the same field set, so PermissionDelegatorImp can move it
 * to and from JSON. The SerializedName keys equal the field names, which keeps the JSON keys
 * stable if a field is renamed.
 */
package com.teltetec.pluginsdk.tool.permission;

import com.google.gson.annotations.SerializedName;
import com.teltetec.pluginsdk.common.INoProGuard;

public class NewsPermissionItemShell implements INoProGuard {
    /**
     * 拒绝且不在询问
     */
    @SerializedName("isForeverReject") public boolean isForeverReject;
    @SerializedName("isNecessary") public boolean isNecessary;
    @SerializedName("isShowRuntimeWarningDialog") public boolean isShowRuntimeWarningDialog;
    /**
     * This array is shared by reference, not copied, when converted to or from PermissionItem.
     */
    @SerializedName("pmsGroup") public String[] pmsGroup;
    @SerializedName("pmsValue") public String pmsValue;
    @SerializedName("runtimeWarningDialogHadShow") public boolean runtimeWarningDialogHadShow;
    @SerializedName("scene") public String scene;
    @SerializedName("settingUiConfig") public NewsPermissionUiConfigShell settingUiConfig;
    /**
     * 权限警告UI配置类
     */
    @SerializedName("warningUiConfig") public NewsPermissionUiConfigShell warningUiConfig;
}
