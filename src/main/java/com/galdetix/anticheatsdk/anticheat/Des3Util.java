package com.galdetix.anticheatsdk.anticheat;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple-DES (ECB, PKCS5 padding, Base64 text) used on the anti-cheat requests and replies.
 */
public class Des3Util {

    /**
     * 24-byte key shared with the anti-cheat server.
     */
    static final String KEY = "valtatra-anticheat-3des!";

    /**
     * Returns null on any failure, including a null plain text.
     */
    public static String encrypt(String plain) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)),
                    Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the plain text, or null when {@code encrypted} is not valid for the key
     */
    public static String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            // trim drops whitespace around the reply. A wrong key, bad padding or bad Base64
            // returns null rather than throwing.
            byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted.trim(), Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a new Cipher per call, so concurrent calls share no cipher state.
     */
    private static Cipher cipher(int mode) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        // DESedeKeySpec needs at least 24 key bytes. The 24-character ASCII key gives exactly 24
        // bytes in UTF-8.
        cipher.init(mode, factory.generateSecret(new DESedeKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }
}
