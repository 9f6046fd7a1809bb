// Stand-in for the base library's AesUtils (com.baseproject.utils): working replacement, AES/ECB/PKCS5Padding keyed with MD5(key), as the stand-in server encrypts.
package com.baseproject.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
	/** Returns null when the data does not decrypt with this key. */
	public static byte[] decrypt(byte[] data, String key) {
		try {
			byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}
}
