package com.valtatra.paramencrypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bridge's parameter encryption: AES with a zero-padded key, Base64 on the wire. */
@RunWith(RobolectricTestRunner.class)
public class AESTest {

    @Test
    public void encryptsToBase64AndDecryptsBack() {
        byte[] key = "k3y".getBytes(StandardCharsets.UTF_8);
        byte[] plain = "{\"uid\":42}".getBytes(StandardCharsets.UTF_8);
        // The three-byte key is padded before use. The sealed bytes are Base64 text, so they
        // differ from the plain bytes.
        byte[] sealed = AES.encrypt(plain, key);
        assertFalse(Arrays.equals(plain, sealed));
        // Decrypting with the same short key must give back the exact bytes.
        assertArrayEquals(plain, AES.decrypt(sealed, key));
        assertNull(AES.encrypt(plain, new byte[0]));
    }
}
