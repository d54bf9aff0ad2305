/*
 * Expands underscore-delimited tokens such as _SLOTWIDTH_ in a rewarded-video url by replacing
 * each token with a resolved value. Values come from the shared BaseMacroCommon.SigmobMacro
 * lookup, from fixed local defaults, and from a per-instance map filled through addMarcoKey. A
 * token that none of these sources resolves is left in the url unchanged. The map is the only
 * mutable state, so keys must be added before macroProcess is called to have any effect.
 */
package com.selmetix.sdk.base.models;

import com.selmetix.sdk.base.common.logging.SigmobLog;
import com.selmetix.sdk.base.common.utils.ClientMetadata;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RewardVideoMacroCommon extends BaseMacroCommon implements Serializable {
    public static final String _CLICKID_ = "_CLICKID_";
    public static final String _COMPLETED_ = "_COMPLETED_";

    public static final String _STATUS_ = "_STATUS_";
    public static final String _PROGRESS_ = "_PROGRESS_";
    public static final String _SHOWSKIPTIME_ = "_SHOWSKIPTIME_";
    public static final String _VURL_ = "_VURL_";
    public static final String _VMD5_ = "_VMD5_";
    public static final String _ENDTIME_ = "_ENDTIME_";
    public static final String _BEGINTIME_ = "_BEGINTIME_";
    public static final String _DOWNX_ = "_DOWNX_";
    public static final String _DOWNY_ = "_DOWNY_";
    public static final String _UPX_ = "_UPX_";
    public static final String _UPY_ = "_UPY_";
    public static final String _BEHAVIOR_ = "_BEHAVIOR_";
    public static final String _TYPE_ = "_TYPE_";
    public static final String _SCENE_ = "_SCENE_";
    public static final String _SLOTWIDTH_ = "_SLOTWIDTH_";
    public static final String _SLOTHEIGHT_ = "_SLOTHEIGHT_";
    public static final String _VIDEOTIME_ = "_VIDEOTIME_";
    public static final String _MSAUDID_ = "_MSAUDID_";
    public static final String _AAID_ = "_AAID_";
    public static final String _OAID_ = "_OAID_";
    public static final String _VAID_ = "_VAID_";

    public static final String _PLAYFIRSTFRAME_ = "_PLAYFIRSTFRAME_";
    public static final String _PLAYLASTFRAME_ = "_PLAYLASTFRAME_";

    private static final long serialVersionUID = 1L;
    private Map<String, String> mMacroMap = new HashMap<>();
    /**
     * Returns a fixed value for a few macros and the display width or height in pixels for the
     * slot size. Any other key, or an exception while reading the display metrics, yields the
     * marker "unFind", which macroProcess checks for.
     */
    private static String getMacroValue(String propertyName) {

        try {
            switch (propertyName) {
                case "_TYPE_":
                    return "1";
                case "_BEHAVIOR_":
                    return "2";
                case "_SCENE_":
                case "_STATUS_":
                case "_BEGINTIME_":
                    return "0";
                case "_SLOTWIDTH_":
                    return String.valueOf(ClientMetadata.getInstance().getDisplayMetrics().widthPixels);
                case "_SLOTHEIGHT_":
                    return String.valueOf(ClientMetadata.getInstance().getDisplayMetrics().heightPixels);
            }
        } catch (Throwable e) {
            // any failure is reported as an unknown macro
        }
        return "unFind";
    }

    public void addMarcoKey(String key, String value) {
        // A later call with the same key overwrites the earlier value. These values are used only
        // for keys that neither the shared lookup nor getMacroValue resolves.
        mMacroMap.put(key, value);
    }

    // Replaces each macro in the url: shared macros first, then local defaults, then added keys
    @Override
    public String macroProcess(String url) {
        // Only tokens made of uppercase letters, digits or commas between underscores match. For
        // example, _VURL_ matches but _vurl_ does not.
        Pattern p = Pattern.compile("_([A-Z,0-9])+_");
        Matcher m = p.matcher(url);
        try {
            SigmobLog.d("macroProcess() called with: origin url " + url);
            // The matcher keeps scanning the original string even though url is reassigned.
            // Replacements change only the returned value.
            while (m.find()) {
                String key = m.group();
                String ext = BaseMacroCommon.SigmobMacro.getMacroValue(key);
                SigmobLog.d("macroProcess() called with:[" + key + "][" + ext + "]");
                // A null or "unFind" from the shared lookup falls through to the local defaults.
                // For example, an unresolved _TYPE_ becomes "1".
                if (ext == null || ext.equals("unFind")) {
                    ext = getMacroValue(key);
                    SigmobLog.d("macroProcess() called with:[" + key + "][" + ext + "]");
                    if (ext.equals("unFind")) {
                        try {
                            ext = mMacroMap.get(key);
                            SigmobLog.d("macroProcess() called with: [" + key + "][" + ext + "]");
                            // A key absent from the map leaves its token in the url as it is.
                            if (ext != null) {
                                // replaceAll reads the key as a regex, which matches these
                                // characters literally and replaces every occurrence.
                                // quoteReplacement stops $ or \ in the value from being read as
                                // group references.
                                url = url.replaceAll(key, Matcher.quoteReplacement(ext));
                            }
                        } catch (Throwable e) {
                            SigmobLog.e(e.getMessage());
                        }
                    } else {
                        url = url.replaceAll(key, Matcher.quoteReplacement(ext));
                    }
                } else {
                    url = url.replaceAll(key, Matcher.quoteReplacement(ext));
                }
            }
            SigmobLog.d("macroProcess() called with: final url " + url);
        } catch (Throwable e) {
            SigmobLog.e(e.getMessage());
        }
        return url;
    }
}
