package overlay

import android.app.Activity
import android.graphics.Color
import android.view.View
import com.ko.android.customui.slide.SlideOverlayManager

/**
 * Puts a view in a bottom sheet over the activity; the sheet starts closed (SlideOverlayManager.open
 * opens it).
 */
object SlideOverlayHelper {
    fun attach(view: View, activity: Activity): SlideOverlayManager? {
        return SlideOverlayManager().also { it.attach(activity, view, Color.WHITE) }
    }
}
