package com.branerix.ln.customer360.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The sealed debug log carries the layout its reader expects: iv length | iv | algorithm length |
 * algorithm | wrapped key length | wrapped key | cipher text with its 16-byte tag; each call uses a
 * fresh iv and key.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptionUtilsTest {

    @Test
    public void sealedLogHasTheDocumentedLayoutAndFreshKeys() {
        String log = "2026-12-17 debug log line\n";
        byte[] first = Base64.decode(EncryptionUtils.encrypt(log), Base64.NO_WRAP);
        byte[] second = Base64.decode(EncryptionUtils.encrypt(log), Base64.NO_WRAP);

        ByteBuffer buffer = ByteBuffer.wrap(first);
        assertEquals(12, buffer.get());
        byte[] iv = new byte[12];
        buffer.get(iv);
        byte[] algorithm = new byte[buffer.get()];
        buffer.get(algorithm);
        assertEquals("RSA/ECB/OAEPwithSHA-512andMGF1Padding", new String(algorithm, StandardCharsets.US_ASCII));
        int wrappedKeyLength = buffer.getInt();
        assertEquals(256, wrappedKeyLength);  // a 2048-bit RSA key
        int keyStart = buffer.position();
        buffer.position(keyStart + wrappedKeyLength);
        assertEquals(log.getBytes(StandardCharsets.UTF_8).length + 16, buffer.remaining());

        assertEquals(first.length, second.length);
        assertFalse(Arrays.equals(iv, Arrays.copyOfRange(second, 1, 13)));
        assertFalse(Arrays.equals(Arrays.copyOfRange(first, keyStart, keyStart + 256), Arrays.copyOfRange(second, keyStart, keyStart + 256)));
    }
}
