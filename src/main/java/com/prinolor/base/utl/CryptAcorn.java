package com.prinolor.base.utl;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The project's own text encoding for saves ("AraCrypt1 " files) and log lines: the UTF-8 bytes
 * XORed with the bytes of "koacorn" cycling by index, then Base64 (basic, no line breaks).
 */
public class CryptAcorn {
	private static final byte[] KEY = "koacorn".getBytes(StandardCharsets.UTF_8);

	/**
	 * Changes the array it is given and returns that same array.
	 */
	private static byte[] xor(byte[] b) {
		for (int i = 0; i < b.length; i++)
			b[i] ^= KEY[i % KEY.length];
		return b;
	}

	public static String encode(String s) {
		return Base64.getEncoder().encodeToString(xor(s.getBytes(StandardCharsets.UTF_8)));
	}

	public static String decode(String s) {
		// Text that is not valid Base64 throws IllegalArgumentException.
		return new String(xor(Base64.getDecoder().decode(s)), StandardCharsets.UTF_8);
	}
}
