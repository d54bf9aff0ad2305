/*
 * Compares a page URL with a rule's URL in one of seven ways, chosen by the rule's match type.
 * Types 1 to 4 first pass both values through UrlUtils2.normalizeUrl; types 5 to 7 compare the raw
 * strings. AppJumpManager uses it for site rules and user records.
 */
package com.valtatra.rule.appwhite;

import android.text.TextUtils;

import com.valtatra.common.utils.UrlUtils2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用跳转URL匹配规则
 */
public class UrlMatcher {
    public static boolean matchRegex(String src, String dst) {

        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
            return false;
        }

        src = UrlUtils2.normalizeUrl(src);
        dst = UrlUtils2.normalizeUrl(dst);

        if (TextUtils.isEmpty(dst)) {
            return false;
        }

        // Builds ^(\w+\.)*DST(\.\w+)*$, letting extra dotted labels sit before or after the
        // normalized rule value. For example, with normalized values, "m.example.com" and
        // "example.com.cn" both fit "example.com", while "example.com/a" does not. The rule value
        // is used as regex syntax, so a dot in it matches any character.
        StringBuilder builder = new StringBuilder();
        builder.append("^");
        builder.append("(\\w+\\.)*");
        builder.append(dst);
        builder.append("(\\.\\w+)*");
        builder.append("$");

        Pattern pattern = Pattern.compile(builder.toString());
        Matcher matcher = pattern.matcher(src);
        boolean result = matcher.find();

        return result;
    }

    public static boolean equalsUrl(String src, String dst) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
            return false;
        }

        src = UrlUtils2.normalizeUrl(src);
        dst = UrlUtils2.normalizeUrl(dst);

        return TextUtils.equals(src, dst);
    }

    public static boolean containsUrl(String src, String dst) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
            return false;
        }

        src = UrlUtils2.normalizeUrl(src);
        dst = UrlUtils2.normalizeUrl(dst);

        return !TextUtils.isEmpty(src) && src.contains(dst);
    }

    public static boolean startsWithUrl(String src, String dst) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
            return false;
        }

        src = UrlUtils2.normalizeUrl(src);
        dst = UrlUtils2.normalizeUrl(dst);

        return !TextUtils.isEmpty(src) && src.startsWith(dst);
    }

    public static boolean equalsRaw(String src, String dst) {
        // Unlike the other matchers, two nulls count as equal here.
        return TextUtils.equals(src, dst);
    }

    public static boolean containsRaw(String src, String dst) {
        return !TextUtils.isEmpty(src) && src.contains(dst);
    }

    public static boolean startsWithRaw(String src, String dst) {
        return !TextUtils.isEmpty(src) && src.startsWith(dst);
    }

    // 按规则类型(1-7)选择匹配方式
    public static boolean matchByType(String src, int type, String dst) {
        boolean result;

        // Types map to 1 regex, 2 equals, 3 contains and 4 prefix, all after normalizing; 5 to 7
        // are the same last three on raw strings. Any other type, including 0, never matches. For
        // example, type 3 with "example" fits any normalized page URL containing it.
        switch (type) {
            case 1: {
                result = matchRegex(src, dst);
                break;
            }
            case 2: {
                result = equalsUrl(src, dst);
                break;
            }
            case 3: {
                result = containsUrl(src, dst);
                break;
            }
            case 4: {
                result = startsWithUrl(src, dst);
                break;
            }
            case 5: {
                result = equalsRaw(src, dst);
                break;
            }
            case 6: {
                result = containsRaw(src, dst);
                break;
            }
            case 7: {
                result = startsWithRaw(src, dst);
                break;
            }
            default:
                result = false;
                break;
        }

        return result;
    }
}
