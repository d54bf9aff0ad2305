/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding, using a key built
 * from the caller's bytes. Encrypt outputs Base64 text bytes, and decrypt expects that form as
 * input. Both paths share the key builder and return null for a null or empty input or key. When
 * the cipher step throws or yields nothing, they return the input itself.
 */
package com.valtatra.paramencrypt;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    private static SecretKeySpec createSecretKeySpec(byte[] skey) {
        if (null == skey || skey.length == 0) {
            return null;
        }
        try {
            // The key is always 32 bytes, so AES-256 is used in every case. The caller's bytes are
            // copied in and the rest stays the byte 0x30, so a 5-byte key gets 27 filler bytes and
            // a 40-byte key is cut to its first 32.
            final byte[] key = new byte[32];
            Arrays.fill(key, (byte) 0x30);
            System.arraycopy(skey, 0, key, 0, Math.min(skey.length, key.length));

            final SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            return secretKeySpec;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] encrypt(byte[] src, byte[] skey) {
        if (null == src || src.length == 0 || null == skey || skey.length == 0) {
            return null;
        }
        SecretKeySpec secretKeySpec = createSecretKeySpec(skey);
        if (null == secretKeySpec) {
            return null;
        }
        byte[] ret;
        try {
            final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);

            ret = cipher.doFinal(src);
            if (ret != null && ret.length > 0) {
                // Base64.DEFAULT adds line breaks to the output, so decrypt must decode with the
                // same flag.
                return Base64.encode(ret, Base64.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the input is handed back unchanged
        return src;
    }

    public static byte[] decrypt(byte[] src, byte[] skey) {
        if (null == src || src.length == 0 || null == skey || skey.length == 0) {
            return null;
        }
        SecretKeySpec secretKeySpec = createSecretKeySpec(skey);
        if (null == secretKeySpec) {
            return null;
        }
        byte[] ret;
        try {
            final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

            // Decodes Base64 before deciphering, so src must be encrypt's output. A wrong key or
            // bad padding throws here and lands in the catch.
            ret = cipher.doFinal(Base64.decode(src, Base64.DEFAULT));
            if (ret != null && ret.length > 0) {
                return ret;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the input is handed back unchanged
        return src;
    }
}
