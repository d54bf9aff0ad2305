/*
 * Bridges a JSON-and-reflection permission API to PermissionHelper. requestPermission parses a
 * JSON list of NewsPermissionItemShell and converts each item to a PermissionItem whose setting
 * and warning configs carry this package's dialog shells, then starts the request. When results
 * arrive, the failed items and the need-setting items are converted back to shells, serialised to
 * JSON, and handed to an untyped callback object through a reflective
 * onRequestPermissionResult(String, String) call, with onError() as the fallback. The class has no
 * fields.
 */
package com.teltetec.pluginsdk.tool.permission;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galdetix.epermission.PermissionHelper;
import com.galdetix.permissionsdk.callback.PermissionCallback;
import com.galdetix.permissionsdk.model.PermissionItem;
import com.galdetix.permissionsdk.ui.config.PmsUiConfig;
import com.teltetec.pluginsdk.annotation.Keep;
import com.teltetec.pluginsdk.utils.GsonUtils;
import com.teltetec.pluginsdk.utils.ReflectUtils;

import java.lang.reflect.Type;
import java.util.List;

@Keep
public class PermissionDelegatorImp {

    /**
     * Converts an SDK item back into its shell and returns null for null input. Strings and the
     * pmsGroup array are shared by reference. Only the top-level PmsUiConfig fields are copied;
     * any dialog attached by getRealPermissionItem, and the config stored inside that dialog, are
     * not read.
     */
    private NewsPermissionItemShell getNewsPermissionItem(PermissionItem permissionItem) {
        if (permissionItem != null) {
            NewsPermissionItemShell itemShell = new NewsPermissionItemShell();

            itemShell.isForeverReject = permissionItem.isForeverReject;
            itemShell.isNecessary = permissionItem.isNecessary;
            itemShell.isShowRuntimeWarningDialog = permissionItem.isShowRuntimeWarningDialog;
            itemShell.pmsGroup = permissionItem.pmsGroup;
            itemShell.pmsValue = permissionItem.pmsValue;
            itemShell.runtimeWarningDialogHadShow = permissionItem.runtimeWarningDialogHadShow;
            itemShell.scene = permissionItem.scene;
            if (permissionItem.settingUiConfig != null) {
                itemShell.settingUiConfig =
                    getNewsPermissionUiConfig(permissionItem.settingUiConfig);
            }
            if (permissionItem.warningUiConfig != null) {
                itemShell.warningUiConfig =
                    getNewsPermissionUiConfig(permissionItem.warningUiConfig);
            }

            return itemShell;
        }

        return null;
    }

    /**
     * Copies each display field into a new shell and returns null for null input. Drawables are
     * copied by reference, so the shell and the SDK config share the same instances.
     */
    private NewsPermissionUiConfigShell getNewsPermissionUiConfig(
        PmsUiConfig uiConfig) {
        if (uiConfig != null) {
            NewsPermissionUiConfigShell uiConfigShell = new NewsPermissionUiConfigShell();
            uiConfigShell.subTitle = uiConfig.subTitle;
            uiConfigShell.content = uiConfig.content;
            uiConfigShell.icon = uiConfig.icon;
            uiConfigShell.background = uiConfig.background;
            uiConfigShell.title = uiConfig.title;
            uiConfigShell.positiveBtnBackgroundRes = uiConfig.positiveBtnBackgroundRes;
            uiConfigShell.positiveBtnBackgroundColor = uiConfig.positiveBtnBackgroundColor;
            uiConfigShell.positiveBtnBackgroundRadius = uiConfig.positiveBtnBackgroundRadius;
            uiConfigShell.positiveBtnText = uiConfig.positiveBtnText;
            uiConfigShell.positiveBtnTextColor = uiConfig.positiveBtnTextColor;
            uiConfigShell.negativeBtnBackgroundRes = uiConfig.negativeBtnBackgroundRes;
            uiConfigShell.negativeBtnBackgroundColor = uiConfig.negativeBtnBackgroundColor;
            uiConfigShell.negativeBtnBackgroundRadius = uiConfig.negativeBtnBackgroundRadius;
            uiConfigShell.negativeBtnText = uiConfig.negativeBtnText;
            uiConfigShell.negativeBtnTextColor = uiConfig.negativeBtnTextColor;
            return uiConfigShell;
        }

        return null;
    }

    /**
     * Builds the SDK item from a parsed shell. Plain fields are copied directly. Each UI config is
     * not written onto the PmsUiConfig itself but handed to a dialog shell, which becomes that
     * config's dialog. Both settingUiConfig and warningUiConfig are always non-null on the result,
     * even when the shell had none, so both custom dialogs are attached to every item.
     */
    private PermissionItem getRealPermissionItem(NewsPermissionItemShell itemShell) {
        if (itemShell != null) {
            PermissionItem permissionItem = new PermissionItem();
            permissionItem.isForeverReject = itemShell.isForeverReject;
            permissionItem.isNecessary = itemShell.isNecessary;
            permissionItem.isShowRuntimeWarningDialog = itemShell.isShowRuntimeWarningDialog;
            permissionItem.pmsGroup = itemShell.pmsGroup;
            permissionItem.pmsValue = itemShell.pmsValue;
            permissionItem.runtimeWarningDialogHadShow = itemShell.runtimeWarningDialogHadShow;
            permissionItem.scene = itemShell.scene;
            PmsUiConfig settingUiConfig =
                new PmsUiConfig();
            PmsSettingDialogShell settingDialogShell = new PmsSettingDialogShell();
            // With no shell config, the dialog's mUiConfig stays null and its setupUi leaves the
            // layout's own texts and styles untouched.
            if (itemShell.settingUiConfig != null) {
                settingDialogShell.setUiConfig(getRealPermissionUiConfig(itemShell.settingUiConfig));
            }
            settingUiConfig.dialog = settingDialogShell;
            permissionItem.settingUiConfig = settingUiConfig;

            PmsUiConfig warningUiConfig =
                new PmsUiConfig();
            PmsWarningDialogShell warningDialogShell = new PmsWarningDialogShell();
            if (itemShell.warningUiConfig != null) {
                warningDialogShell.setUiConfig(getRealPermissionUiConfig(itemShell.warningUiConfig));
            }
            warningUiConfig.dialog = warningDialogShell;
            permissionItem.warningUiConfig = warningUiConfig;
            return permissionItem;
        }

        return null;
    }

    /**
     * Inverse of getNewsPermissionUiConfig over the same fields. Each call creates a new object,
     * so when a dialog's setupUi writes default colours back into it, only that dialog is
     * affected.
     */
    private PmsUiConfig getRealPermissionUiConfig(
        NewsPermissionUiConfigShell uiConfigShell) {
        if (uiConfigShell != null) {
            PmsUiConfig uiConfig = new PmsUiConfig();
            uiConfig.subTitle = uiConfigShell.subTitle;
            uiConfig.content = uiConfigShell.content;
            uiConfig.icon = uiConfigShell.icon;
            uiConfig.background = uiConfigShell.background;
            uiConfig.title = uiConfigShell.title;
            uiConfig.positiveBtnBackgroundRes = uiConfigShell.positiveBtnBackgroundRes;
            uiConfig.positiveBtnBackgroundColor = uiConfigShell.positiveBtnBackgroundColor;
            uiConfig.positiveBtnBackgroundRadius = uiConfigShell.positiveBtnBackgroundRadius;
            uiConfig.positiveBtnText = uiConfigShell.positiveBtnText;
            uiConfig.positiveBtnTextColor = uiConfigShell.positiveBtnTextColor;
            uiConfig.negativeBtnBackgroundRes = uiConfigShell.negativeBtnBackgroundRes;
            uiConfig.negativeBtnBackgroundColor = uiConfigShell.negativeBtnBackgroundColor;
            uiConfig.negativeBtnBackgroundRadius = uiConfigShell.negativeBtnBackgroundRadius;
            uiConfig.negativeBtnText = uiConfigShell.negativeBtnText;
            uiConfig.negativeBtnTextColor = uiConfigShell.negativeBtnTextColor;
            return uiConfig;
        }

        return null;
    }

    /**
     * Serialises both arrays to JSON (a null array is passed to toJson as it is), then
     * reflectively calls onRequestPermissionResult(String, String) on the callback. If serialising
     * or that call throws, the exception is printed and a no-argument onError() is tried instead;
     * a failure there is only printed. A null callback receives nothing.
     */
    private void onCallback(Object callback,
                            NewsPermissionItemShell[] allFailedPmsArray,
                            NewsPermissionItemShell[] needSettingPmsArray) {
        if (callback != null) {
            try {
                String allFailedJsonString = GsonUtils.getInstance().toJson(allFailedPmsArray);
                String needSettingJsonString =
                    GsonUtils.getInstance().toJson(needSettingPmsArray);

                ReflectUtils.on(callback)
                    .method("onRequestPermissionResult", new Class[]{String.class, String.class})
                    .call(allFailedJsonString, needSettingJsonString);
                // Returning here skips the onError fallback once the result call has succeeded.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ReflectUtils.on(callback)
                    .method("onError", new Class[0])
                    .call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void init(Application application) {
        PermissionHelper.init(application);
    }

    /**
     * Parses source as a JSON array of shells and requests those permissions for context. A null
     * or empty source, unparseable JSON, or an empty list all leave sources null, and
     * PermissionHelper.requestPermission is still called with null. A parse failure is only
     * printed and is never reported to callback. A null element in the list becomes a null entry
     * in the array.
     */
    public void requestPermission(FragmentActivity context, final Object callback, String source) {
        PermissionItem[] sources = null;
        if (!TextUtils.isEmpty(source)) {
            try {
                // The anonymous TypeToken subclass keeps the generic List<NewsPermissionItemShell>
                // type, which a plain class literal would lose to erasure.
                Type type = new TypeToken<List<NewsPermissionItemShell>>() {
                }.getType();
                List<NewsPermissionItemShell> permissionItems =
                    GsonUtils.getInstance().fromJsonList(source, type);
                if (permissionItems != null && permissionItems.size() > 0) {
                    sources = new PermissionItem[permissionItems.size()];
                    for (int i = 0; i < permissionItems.size(); i++) {
                        NewsPermissionItemShell itemShell = permissionItems.get(i);
                        sources[i] = getRealPermissionItem(itemShell);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Every result is converted and forwarded whatever the SDK reports. allGrant is not
        // forwarded; only the two arrays reach the callback.
        PermissionHelper.requestPermission(context, new PermissionCallback() {
            @Override
            public void onRequestPermissionResult(PermissionItem[] allFailedPmsArray,
                                                  PermissionItem[] needSettingPmsArray, boolean allGrant) {
                // With no callback, the conversion is skipped, because onCallback would discard it
                // anyway.
                if (callback == null) {
                    return;
                }

                // A null or empty SDK array stays null rather than becoming an empty array. For
                // example, allFailedPmsArray of length 0 leaves failedItems null, and toJson then
                // receives null.
                NewsPermissionItemShell[] failedItems = null;
                if (allFailedPmsArray != null && allFailedPmsArray.length > 0) {
                    failedItems = new NewsPermissionItemShell[allFailedPmsArray.length];
                    for (int i = 0; i < allFailedPmsArray.length; i++) {
                        PermissionItem failedItem = allFailedPmsArray[i];
                        failedItems[i] = getNewsPermissionItem(failedItem);
                    }
                }

                // needSettingPmsArray is converted the same way, with the same null-for-empty
                // rule.
                NewsPermissionItemShell[] forbiddenItems = null;
                if (needSettingPmsArray != null && needSettingPmsArray.length > 0) {
                    forbiddenItems = new NewsPermissionItemShell[needSettingPmsArray.length];
                    for (int i = 0; i < needSettingPmsArray.length; i++) {
                        PermissionItem forbiddenItem = needSettingPmsArray[i];
                        forbiddenItems[i] = getNewsPermissionItem(forbiddenItem);
                    }
                }
                onCallback(callback, failedItems, forbiddenItems);
            }
        }, sources);
    }

    public void setDebug(boolean isDebug) {
        PermissionHelper.setDebug(isDebug);
    }
}
