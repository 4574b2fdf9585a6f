/*
 * Encrypts a string with a hybrid scheme: a fresh AES-256 key and a random 12-byte IV encrypt the
 * data under GCM, the AES key is then wrapped with RSA-OAEP using the embedded X.509 public key,
 * and the pieces are packed into one length-prefixed buffer returned as Base64 without line
 * breaks. Every call makes a new key and IV, so encrypting the same text twice gives different
 * output. Any failure, including null input, is caught and yields null.
 */
package com.branerix.ln.customer360.helpers;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

public class EncryptionUtils {
    private static final String SHA_512 = "SHA-512";

    private static final String RSA_ECB_OEAP_WITH_SHA1 = "RSA/ECB/OAEPwithSHA-1andMGF1Padding";
    private static final String AES_GCM_NOPADDING = "AES/GCM/NoPadding";
    private static final String RSA = "RSA";
    private static final String MGF1 = "MGF1";
    private static final int KEY_SIZE = 256;
    private static final String RSA_ECB_OEAP_WITH_SHA512 = "RSA/ECB/OAEPwithSHA-512andMGF1Padding";
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtfzyIAz08a/wWQ7vvxWwpRWjGw1ASuF78LrkbOQt3kdprUoReJjMYQMZjBN/HGT3v72wCyZDWokFkZYmXYmChqkqCK1++52Dvhe2iI7gsHFKOlvVS4QwzNKbSm+FOPMbpASiiYFkh4i6D/97CyKNLOqQOHZmR3X2EinpjOg/csGLRHig5Qf8k9Q4KZqZawFYDXw+bJqMnhqwwDx41VthnEyihjecj0laTqpW2Qqrl2Vq8x9Z57K1TYZ3ohTMg0ZKfwbK7iwi++mIUTtCR/PLds7GJSR1kOerjOYwRglfrPLNwZ/S+teNcFYWOKQRHyixEmBrHhU6O8So1zSyDva9cQIDAQAB";
    private static final String AES = "AES";
    private static final int BYTE_SIZE = 1;
    private static final int INT_SIZE = 4;
    private static final int TAG_LENGTH_BIT = 128; // must be one of {128, 120, 112, 104, 96}
    private static final int IV_LENGTH_BYTE = 12;

    public static String encrypt(String data) {
        // Initialization vector
        byte[] iv = new byte[IV_LENGTH_BYTE];
        SecureRandom secureRandom = new SecureRandom();
        secureRandom.nextBytes(iv);
        String encodedData = null;
        try {
            // Generate symmetric key AES-256
            KeyGenerator keyGenerator = KeyGenerator.getInstance(AES);
            keyGenerator.init(KEY_SIZE);
            SecretKey key = keyGenerator.generateKey();

            // Crypt data with AES key & GCM
            byte[] cryptedData;
            // Cipher text | authTag, where authTag size = 128
            Cipher aesCipher = Cipher.getInstance(AES_GCM_NOPADDING);
            // iv is never reused under the same key
            aesCipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH_BIT, iv));
            // doFinal returns the ciphertext with the 16-byte tag appended, so 5 input bytes give
            // a 21-byte cryptedData; getBytes uses the platform default charset, which is UTF-8 on
            // Android.
            cryptedData = aesCipher.doFinal(data.getBytes());

            // Decode public key
            byte[] publicKeyASN1Base64 = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
            X509EncodedKeySpec spec = new X509EncodedKeySpec(publicKeyASN1Base64);
            KeyFactory keyFactory = KeyFactory.getInstance(RSA);
            PublicKey publicKey = keyFactory.generatePublic(spec);

            // Encrypt AES key using RSA
            byte[] keyIvCipher;
            Cipher keyCipherRSA = Cipher.getInstance(RSA_ECB_OEAP_WITH_SHA512);
            // The spec fixes OAEP to SHA-512 as the digest and SHA-1 for MGF1, with the default
            // empty label, so the decrypting side must use this same pair of hashes.
            keyCipherRSA.init(Cipher.ENCRYPT_MODE, publicKey, new OAEPParameterSpec(SHA_512, MGF1, MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT));
            keyIvCipher = keyCipherRSA.doFinal(key.getEncoded());

        /*
        Concat ivLength | iv | keyCipherRSAAlgorithm.length | keyCipherRSAAlgorithm | keyChiper.length | keyIvCipher | cipherText | authTag
        ivLength => 1 octet
        iv => 12 octets
        keyCipherRSAAlgorithm.length => 1 octet
        keyCipherRSAAlgorithm => priv. content
        keyChiper.length => 4 octets (int of java).
        keyIvCipher => priv. content
        cipherText => priv. content
        authTag => 16 octets
         */
            byte[] keyChiperAlgorithm = keyCipherRSA.getAlgorithm().getBytes();
            // Capacity is 1 + 12 + 1 + 37 + 4 + RSA output length + cryptedData length, so the
            // puts below fill the buffer exactly and array() returns no unused bytes.
            ByteBuffer byteBuffer = ByteBuffer.allocate(BYTE_SIZE + IV_LENGTH_BYTE + BYTE_SIZE + keyChiperAlgorithm.length + INT_SIZE + keyIvCipher.length + cryptedData.length);
            byteBuffer.put((byte) IV_LENGTH_BYTE);
            byteBuffer.put(iv);
            byteBuffer.put((byte) keyChiperAlgorithm.length);
            byteBuffer.put(keyChiperAlgorithm);
            // ByteBuffer writes this int big-endian by default, so a reader must decode the four
            // bytes in that order.
            byteBuffer.putInt(keyIvCipher.length);
            byteBuffer.put(keyIvCipher);
            byteBuffer.put(cryptedData);

            // Encode concat data with Base64
            encodedData = Base64.encodeToString(byteBuffer.array(), Base64.NO_WRAP);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return encodedData;
    }
}
