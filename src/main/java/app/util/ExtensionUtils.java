/*
 * Returns the text after the last dot, so "a.tar.gz" gives "gz"; a name with no dot comes back
 * whole.
 */
package app.util;

public abstract class ExtensionUtils {

	public static String getFileExtension(String fullName) {

		if (fullName == null) {
			return null;
		}

		int dotPosition = fullName.lastIndexOf('.');
		if (dotPosition != -1) {
			return fullName.substring(dotPosition + 1);
		}

		return fullName;
	}	
}
