/*
 * String helpers that return null for null and empty for empty before any Base64 or substring work
 * is done.
 */
package app.util;

import android.util.Base64;

public abstract class Base64Utils {

	public static String decodeBase64(String value) {

		if (value == null) {
			return null;
		}

		if (value.equals("")) {
			return "";
		}

		// The decoded bytes become a String in the platform default charset.
		return new String(Base64.decode(value, Base64.DEFAULT));
	}

	public static String encodeBase64(String value) {

		if (value == null) {
			return null;
		}

		if (value.equals("")) {
			return "";
		}

		return Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
	}

	public static String substringFrom(String value, int beginIndex) {

		if (value == null) {
			return null;
		}

		if ("".equals(value)) {
			return "";
		}

		// A beginIndex past the string's length throws StringIndexOutOfBoundsException.
		return value.substring(beginIndex);
	}
}
