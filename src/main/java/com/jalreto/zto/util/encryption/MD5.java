/*
 * Hashes the UTF-8 bytes of a string with MessageDigest and writes each digest byte as two hex
 * digits.
 */
package com.jalreto.zto.util.encryption;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string's UTF-8 bytes as 32 lower-case hex digits.
 */
public class MD5 {

	public static String getMD5Str(String str) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so the checked exception is rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
		byte[] bytes = digest.digest(str.getBytes(Charset.forName("UTF-8")));
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// The high nibble comes first, and the mask drops sign extension, so byte -1 becomes
			// "ff".
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
