package com.youku.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password encryption for the login and register requests: the text padded with spaces to a
 * multiple of 32 characters, AES/ECB/NoPadding with the key bytes MD5(key), as lowercase hex.
 */
public class AESPlus {
    private static final String KEY = "YOUR_AES_KEY";

    public static String encrypt(String text) {
        try {
            byte[] plain = text.getBytes("UTF-8");
            byte[] padded = new byte[Math.max(32, (plain.length + 31) / 32 * 32)];
            java.util.Arrays.fill(padded, (byte) ' ');
            System.arraycopy(plain, 0, padded, 0, plain.length);
            byte[] key = MessageDigest.getInstance("MD5").digest(KEY.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] out = cipher.doFinal(padded);
            StringBuilder hex = new StringBuilder();
            for (byte b : out) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            Logger.e("AESPlus", "encrypt", e);
            return "";
        }
    }
}
