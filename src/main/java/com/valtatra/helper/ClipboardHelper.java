/*
 * Reads, writes and filters clipboard text for URL suggestions. getNewClipboardUrl reads the last
 * clipboard item through readClipboardText. It returns that item only when it is a valid URL that
 * differs both from the URL last shown in the quick address bar and from the value stored under
 * the caller's key; otherwise it returns an empty string. saveClipboardUrl stores a URL that has
 * been handled, and copyToClipboard writes plain text.
 */
package com.valtatra.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.valtatra.common.utils.PreferenceUtils;

public class ClipboardHelper {

    /**
     * 未处理前的剪贴板内容
     */
    public static String getNewClipboardUrl(Context context, String defaultClipBox) {
        // With a null default, an unreadable or empty clipboard yields null, which the isEmpty
        // check below treats as no URL.
        CharSequence url = readClipboardText(context, null);
        // 检查URL是否与快捷地址栏上次展示的URL一致
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String lastInfoUrl =
                sp.getString("last_shown_url_in_quick_address_bar", "");

        String newClipboardUrl = "";

        if (!TextUtils.isEmpty(url) && !TextUtils.equals(url, lastInfoUrl) && URLUtil.isValidUrl(url.toString())) {
            String clipboardBox = url.toString();

            final String lastUrl = sp.getString(defaultClipBox, null);
            // A missing stored value counts as new, so a valid URL is returned when nothing has
            // been stored yet.
            if (null == lastUrl || !TextUtils.equals(lastUrl, clipboardBox)) {
                newClipboardUrl = url.toString();
            }
        }
        return newClipboardUrl;
    }

    /**
     * 已经处理后的剪贴板内容
     */
    public static void saveClipboardUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        // PreferenceUtils writes the default SharedPreferences, which getNewClipboardUrl reads under
        // the same key.
        PreferenceUtils.putString("CLIPBOARD_URL_INTERNAL", url);
    }

    /**
     * 拷贝内容到剪贴板
     */
    public static void copyToClipboard(Context context, CharSequence content) {
        if(context == null || TextUtils.isEmpty(content)) return;
        try{
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if(clipboard != null){
                ClipData clipData = ClipData.newPlainText(null, content);
                clipboard.setPrimaryClip(clipData);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 读取剪贴板上的文字
     */
    public static CharSequence readClipboardText(Context context, CharSequence defaultText) {
        if (context == null) {
            return defaultText;
        }
        CharSequence content = defaultText;
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clipData = clipboard.getPrimaryClip();
                if (clipData != null && clipData.getItemCount() > 0) {
                    // When the clip holds several items, the last one is taken; getText is null
                    // for an item that has no text.
                    content = clipData.getItemAt(clipData.getItemCount() - 1).getText();
                }
            }
        } catch (Exception e) {
            // Failures are only logged, so the caller gets back the default text.
            e.printStackTrace();
        }
        return content;
    }
}
