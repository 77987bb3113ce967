// Stand-in for a hash helper library (com.crypto.hash), which no registry serves; hands on to java.security.MessageDigest.
package com.crypto.hash;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lower-case hex digests of a string's UTF-8 bytes.
 */
public final class DigestUtils {
	private DigestUtils() {
	}

	/** MD5 (32 hex chars), used to shorten ids. */
	public static String digest(String text) {
		return hex("MD5", text);
	}

	/** SHA-1 (40 hex chars), used to sign key + values + time. */
	public static String sign(String text) {
		return hex("SHA-1", text);
	}

	private static String hex(String algorithm, String text) {
		try {
			byte[] hash = MessageDigest.getInstance(algorithm).digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(algorithm + " is not available", e);
		}
	}
}
