/*
 * Checks AES128Encryption round trips under Robolectric: encrypting a mixed Chinese and ASCII text
 * with a 16-character key changes it and decrypts back, another key does not recover it, and input
 * that is not Base64 decrypts to null.
 */
package com.zalrelor.uac.android.common.util;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AES128EncryptionTest {

    @Test
    public void roundTripWrongKeyAndNotBase64() {
        String text = "账号 token=42", key = "0123456789abcdef";
        String sealed = AES128Encryption.encrypt(text, key);
        assertNotEquals(text, sealed);
        assertEquals(text, AES128Encryption.decrypt(sealed, key));
        assertNotEquals(text, AES128Encryption.decrypt(sealed, "fedcba9876543210"));
        assertNull(AES128Encryption.decrypt("not base64!", key));
    }
}
