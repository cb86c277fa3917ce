/*
 * Holds the log tag used across the package and an MD5 helper that returns the digest as lowercase
 * hex.
 */
package net.bradavo.show.util;

import java.security.MessageDigest;

public class MainLoadCavasUtil {
	public static final String ADMOGO = "AdsMOGO SDK";

	/**
	 * MD5 摘要的十六进制串
	 */
	public static String convertToHex(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			// Each byte is masked to 0..255 before formatting, so -1 prints as "ff", not a
			// sign-extended value. The 16 digest bytes always give 32 characters.
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			L.e(ADMOGO, "convertToHex failed", e);
			// Any failure, including a null input, is logged and gives an empty string instead of
			// an exception.
			return "";
		}
	}
}
