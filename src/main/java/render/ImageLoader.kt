/*
 * Fetches or takes image bytes on a pool thread, decodes them to a Bitmap and sets it on the
 * ImageView on the main thread. Any exception in fetching or decoding is logged and nothing is
 * set.
 */
package render

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.widget.ImageView
import app.util.ThreadUtils
import image.ImageSource
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Loads an image into an ImageView: fetched and decoded off the main thread, shown on it. A failed
 * load leaves the view as it was.
 */
object ImageLoader {
    private const val TAG = "ImageLoader"
    /**
     * At most two loads run at once; further loads queue behind them.
     */
    private val executor = Executors.newFixedThreadPool(2)

    fun load(source: ImageSource, target: ImageView) {
        // A view that is gone by the time the bitmap is ready is not held in memory and simply
        // gets nothing.
        val targetRef = WeakReference(target)
        executor.execute {
            val bitmap = try {
                decode(source)
            } catch (e: Exception) {
                Log.e(TAG, "load failed: " + e.message)
                null
            }
            if (bitmap != null) {
                // Loads are never cancelled, so with two loads into one view, whichever finishes
                // last is shown.
                ThreadUtils.runOnMainThread { targetRef.get()?.setImageBitmap(bitmap) }
            }
        }
    }

    private fun decode(source: ImageSource): Bitmap? {
        val bytes = when (source) {
            is ImageSource.Bytes -> source.bytes
            is ImageSource.Url -> {
                val connection = URL(source.url).openConnection() as HttpURLConnection
                try {
                    connection.connectTimeout = 15000
                    connection.readTimeout = 15000
                    // The whole body is read into memory. use closes the stream, and the finally
                    // block disconnects even when the read throws.
                    connection.inputStream.use { it.readBytes() }
                } finally {
                    connection.disconnect()
                }
            }
        }
        // decodeByteArray gives null for bytes that are not an image, which leaves the view
        // unchanged.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
}
