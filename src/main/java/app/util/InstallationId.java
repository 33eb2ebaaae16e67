/*
 * Keeps one random UUID per install in a file named INSTALLATION in the app's files directory. The
 * file is written on first use, and its text is cached in a static field.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public abstract class InstallationId {
	private static String cachedId = null;

	/**
	 * The method is synchronized, so two first calls cannot create and read the file at the same
	 * time. An I/O failure is rethrown as a RuntimeException and leaves the cache null, so a later
	 * call tries again.
	 */
	public synchronized static String getOrCreateId(Context context) {
		if (cachedId == null) {
			File installation = new File(context.getFilesDir(), "INSTALLATION");
			try {
				if (!installation.exists()) {
					writeNewId(installation);
				}

				cachedId = readIdFile(installation);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		return cachedId;
	}

	private static String readIdFile(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	private static void writeNewId(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
	}
}
