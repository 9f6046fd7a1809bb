package com.eltevel.upload;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UploadUtil {
	/** Set to stop a running getFileMD5String, which then returns STOP. */
	public static volatile boolean isStopCalMd5 = false;
	public static final String STOP = "stop";

	/**
	 * Lowercase hex MD5 of the file, STOP when stopped, null when it cannot be read.
	 */
	public static String getFileMD5String(String path) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(path);
			byte[] buf = new byte[64 * 1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				if (isStopCalMd5) {
					return STOP;
				}
				digest.update(buf, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (IOException e) {
			return null;
		} catch (NoSuchAlgorithmException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
