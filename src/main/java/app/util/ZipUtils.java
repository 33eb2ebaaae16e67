/*
 * Extracts a zip archive, read from a file path or a stream, into a directory, recreating its
 * folders and writing each file entry's bytes.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class ZipUtils {

    /**
     * extract the zip file from the specified file path to the target directory
     */
    public static void extractZipFile(String zipFile, String targetDir) throws IOException {
        InputStream inputStream = new FileInputStream(zipFile);
        try {
            extractZipStream(inputStream, targetDir);
        } finally {
            // The file stream is closed here even if extraction throws; on success, closing the
            // ZipInputStream has already closed it as well.
            inputStream.close();
        }
    }

    public static void extractZipStream(InputStream inputStream, String extractLocation) throws IOException {
        ZipInputStream zipStream = new ZipInputStream(inputStream);
        ZipEntry zipEntry = null;
        byte[] buf = new byte[1024];
        int len;

        while ((zipEntry = zipStream.getNextEntry()) != null) {

            String name = zipEntry.getName();
            if (name.startsWith("/") || name.startsWith("\\")) {
                // One leading slash or backslash is stripped, so the entry resolves under the
                // target directory.
                name = name.substring(1);
            }
            if (name.contains("..")) {
                // Any entry whose name contains "..", such as "a/../b", is skipped entirely.
                continue;
            }
            if (zipEntry.isDirectory()) {
                // Directory entry names end with a separator, which is cut off before the folders
                // are made.
                name = name.substring(0, name.length() - 1);
                File fileDir = new File(extractLocation + File.separator + name);
                fileDir.mkdirs();
                continue;
            }

            File file = new File(extractLocation + File.separator + name);
            File parentFile = file.getParentFile();

            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }

            // A file already at this path is overwritten, because FileOutputStream truncates it.
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // read returns -1 at the end of the current entry, so each pass of this loop
                // copies exactly one entry.
                while ((len = zipStream.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, len);
                    fileOutputStream.flush();
                }
            } finally {
                fileOutputStream.close();
            }
        }
        zipStream.close();
    }
}
