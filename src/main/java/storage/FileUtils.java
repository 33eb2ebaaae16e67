package storage;

import java.io.File;

/**
 * Directory helpers for the paths AppPaths gives.
 */
public class FileUtils {

    /** Creates the directory and its parents when absent. */
    public static void ensureDir(String path) {
        new File(path).mkdirs();
    }

    /** Deletes a file, or a directory with everything in it; a missing path is left alone. */
    public static boolean delete(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return !file.exists() || file.delete();
    }
}
