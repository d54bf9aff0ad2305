/*
 * Builds a request signature by MD5-hashing the parameters in sorted key order, followed by the
 * configured UCKey value.
 */
package com.zendevan.library1.util;

import com.zendevan.library1.UserCenterConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpParamsUtils {
    /**
     * 按参数名排序拼接后附加UCKey，计算MD5签名
     */
    public static String buildSign(Map<String, String> paramsMap) {
        if (paramsMap == null) {
            return null;
        }
        List<String> keys = new ArrayList<String>(paramsMap.keySet());
        // Keys sort in String natural order, which is case-sensitive: {b=2, a=1} hashes
        // "a=1&b=2&UCKey=...", and an empty map hashes only "UCKey=...".
        Collections.sort(keys);
        Map<String, String> parmsKeyValue = new LinkedHashMap<String, String>();
        StringBuilder builder = new StringBuilder();
        String appKey;
        for (String key : keys) {
            appKey = paramsMap.get(key);
            parmsKeyValue.put(key, appKey);
            builder.append(key);
            builder.append("=");
            builder.append(appKey);
            builder.append("&");
        }
        builder.append("UCKey");
        builder.append("=");
        builder.append(UserCenterConfig.UCKey);
        return MD5Utils.strMD5(builder.toString());
    }
}
