/*
 * Takes the last component of a path string, and tests whether a path exists on disk.
 */
package app.util;

import java.io.File;

public abstract class FileNameUtils {

	public static String getFileName(String filePath) {
		if (filePath == null) {
			throw new NullPointerException();
		}

		String result = filePath;
		File file = null;
		try {
			file = new File(filePath);

			if (file.isDirectory()) {

				if (filePath.length() > 0) {
					int lastSlashIndex = filePath.lastIndexOf('/');
					// For an existing directory written with a trailing slash, such as
					// "/data/words/", the name between the last two slashes is taken, giving
					// "words". Without an earlier slash, as in "words/", the input is returned
					// unchanged.
					if (lastSlashIndex == filePath.length() - 1) {
						// this is a dir
						if (filePath.charAt(filePath.length() - 1) == '/') {
							lastSlashIndex = filePath.lastIndexOf('/',
									filePath.length() - 2);
							if (lastSlashIndex != -1) {
								result = filePath.substring(lastSlashIndex + 1,
										filePath.length() - 1);
							}
						}
					} else {
						result = file.getName();
					}
				}
			} else {
				result = file.getName();
			}

		} catch (IllegalArgumentException iae) {
			iae.printStackTrace();
		}
		return result;
	}

	public static boolean fileExists(String path) {
		File tempFile = new File(path);
		return tempFile.exists();
	}

}
