package app.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.ko.android.debug.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipInputStream;

public abstract class AssetCopier {

    /**
     * Copy a file from asset to a target path
     *
     * @param context     context
     * @param sourceAsset asset file path
     * @param targetFile     file store the input stream
     */
    private static void writeAssetFile(Context context, String sourceAsset, String targetFile) {
        try {
            // Parent directories must exist before FileOutputStream opens the target.
            ensureParentDirs(targetFile);
            //Open your local db as the input stream

            InputStream input = context.getAssets().open(sourceAsset);
            //Open the empty db as the output stream
            OutputStream output = new FileOutputStream(targetFile);

            //transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;

            String fileExtension = ExtensionUtils.getFileExtension(sourceAsset);

            if(fileExtension.equals("zip")) {
                /* Handle Zip file */
                ZipInputStream zipInputStream = new ZipInputStream(input);

                //seek to first file
                zipInputStream.getNextEntry();

                // Reading the ZipInputStream stops at the end of the first entry, so later entries
                // are ignored.
                while ((length = zipInputStream.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }

                output.flush();

                zipInputStream.close();

            }else if(fileExtension.equals("sqlite") || fileExtension.equals("db")) {

                while ((length = input.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }

                output.flush();
            }

            input.close();
            output.close();

            Log.i("KoLog", "Copy file: "+ targetFile);
        } catch (IOException e) {
            e.printStackTrace();
            // Error is not an Exception, so callers catching Exception will not stop it.
            throw new Error("Error copying database");
        }
    }

    private static boolean fileExists(String fileName) {
        File tempFile = new File(fileName);
        return tempFile.exists();
    }

    public interface Callback {
        void onComplete();
    }

    /**
     * Copy file from asset but file won't overwrite
     *
     * @param context     Android context
     * @param assetFile   asset file path
     * @param targetFile  target file path
     * @param needAsync      Async copying
     * @param callback callback for notifications
     */
    public static void copyAssetIfAbsent(final Context context, final String assetFile, final String targetFile, boolean needAsync, final Callback callback) {

        if (!fileExists(targetFile)) {
            if (needAsync) {
                // Created on the calling thread so the callback can be posted back to it. That
                // thread needs a Looper.
                final Handler handler = new Handler();

                ExecutorService executorService = Executors.newSingleThreadExecutor();
                executorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        // An Error thrown here is held by the discarded Future. Nothing reports it
                        // and the callback never runs.
                        copyAssetSilently(context, assetFile, targetFile);
                        DebugLog.info("Async ... Copy File from Asset["+assetFile+"] to [" + targetFile + "] finished!");

                        if (callback != null) {
                            // Switch to main thread to execute callback
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onComplete();
                                }
                            });
                        }
                    }
                });
                executorService.shutdown();
            } else {
                // Runs on the caller's thread. A failure propagates as Error before the callback.
                writeAssetFile(context, assetFile, targetFile);
                DebugLog.info("Sync ... Copy File from Asset["+assetFile+"] to [" + targetFile + "] finished!");

                if (callback != null) {
                    callback.onComplete();
                }
            }
        } else {
            DebugLog.info("Abort!..No need to copy from Asset["+assetFile+"], File exists at ["+targetFile+"]");
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    /**
     * Copy a file from asset to a target path
     *
     * @param context     context
     * @param sourceAsset asset file path
     * @param targetFile     file store the input stream
     */
    static void copyAssetSilently(Context context, String sourceAsset, String targetFile) {
        writeAssetFile(context, sourceAsset, targetFile);
    }

    /**
     * A path ending in '/' is itself the directory; otherwise its parent is created.
     */
    private static void ensureParentDirs(String fileName) {

        File tempFile = new File(fileName);

        if( fileName.charAt(fileName.length() - 1) != '/') {  //ends with a file name
            fileName = tempFile.getParent();
        }

        File dir = new File(fileName);
        dir.mkdirs();
    }
}
