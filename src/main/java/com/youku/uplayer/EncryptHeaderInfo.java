package com.youku.uplayer;

/**
 * used to store decrypt result.
 */
public class EncryptHeaderInfo {
	/**
	 * decrypt result.
	 */
	public int ret;
	/**
	 * the decrypted data length
	 */
	public int header_len;
	/**
	 * the decrypted data.
	 */
	public byte[] header_buf;
}
