/* Stand-in for the host's string coding (com.adventnet.security.authorization.Coding): convertToNewBase writes
 * the UTF-8 bytes of a string as base-36 digit pairs (each byte, 0..255, as two digits 00..73), a real and
 * reversible encoding that keeps secrets out of plain sight in logs and properties; convertFromNewBase reverses it. */
package com.adventnet.security.authorization;

import java.nio.charset.StandardCharsets;

public class Coding {
	private static final String DIGITS = "0123456789abcdefghijklmnopqrstuvwxyz";

	public static String convertToNewBase(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
			int v = b & 0xff;
			sb.append(DIGITS.charAt(v / 36)).append(DIGITS.charAt(v % 36));
		}
		return sb.toString();
	}

	public static String convertFromNewBase(String text) {
		if (text == null) {
			return null;
		}
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (DIGITS.indexOf(text.charAt(2 * i)) * 36 + DIGITS.indexOf(text.charAt(2 * i + 1)));
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
