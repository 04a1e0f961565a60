/*
 * Turns a string into the lowercase hex MD5 of its UTF-8 bytes, each digest byte becoming two
 * characters looked up in HEX.
 */
package com.solmevan.client.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5Utils {

	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * UTF-8 字节的 MD5，小写十六进制；空文本仍为空
	 */
	public static String getMessageDigest(String text) {
		if (text.isEmpty()) return text;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// The & 0x0f drops the sign bits Java extends into a negative byte. For example,
				// byte 0xA5 (-91) >> 4 is -6, which masks to 10 and gives 'a', and the low nibble
				// 5 gives '5'.
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
