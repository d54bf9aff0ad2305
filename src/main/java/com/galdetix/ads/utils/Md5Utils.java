package com.galdetix.ads.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 of a text as lower-case hex.
 */
public class Md5Utils {

    public static String Md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // & 0xff and %02x give exactly two hex digits per byte: 0x0a gives "0a", -1 gives
                // "ff".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            // Without an MD5 digest the text comes back unhashed. A null text returns null.
            return text;
        }
    }
}
