package com.peltalor.modelbean.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric cipher of the app's protocol: AES keyed from the SHA-256 of the given key. The
 * cipher text is Base64 in the URL-safe alphabet without padding, because NetworkUtil appends it
 * to the query unencoded.
 */
public class CipherUtil {

    private static SecretKeySpec keyFor(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }

    public static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyFor(key));
        byte[] data = cipher.doFinal(plain.getBytes("UTF-8"));
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }

    public static String decrypt(String cipherText, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyFor(key));
        byte[] data = cipher.doFinal(java.util.Base64.getUrlDecoder().decode(cipherText.trim()));
        return new String(data, "UTF-8");
    }
}
