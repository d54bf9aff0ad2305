package com.zendevan.library1.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5Utils {

    public static String strMD5(String text) {
        // A null text is hashed as zero bytes.
        return bytesMD5(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
    }

    public static String bytesMD5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masked to 0..255 so every byte gives exactly two digits: -1 gives ff, not a
                // sign-extended value.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure gives an empty string instead of an exception.
            return "";
        }
    }
}
