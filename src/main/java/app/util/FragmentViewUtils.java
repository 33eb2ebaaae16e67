package app.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Frees a view tree that is being destroyed (an activity's content, a fragment's view): the
 * drawables drop their callbacks to the views, so a drawable kept elsewhere (a cache, a static)
 * no longer holds the destroyed screen.
 */
public final class FragmentViewUtils {

    private FragmentViewUtils() {
    }

    public static void release(View view) {
        if (view == null) {
            return;
        }
        unbind(view.getBackground());
        if (view instanceof ImageView) {
            unbind(((ImageView) view).getDrawable());
        }
        // An AdapterView's rows belong to its adapter, which may still be in use.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                release(group.getChildAt(i));
            }
        }
    }

    /** Same as release; null (a fragment without a view) is ignored. */
    public static void releaseView(View view) {
        release(view);
    }

    private static void unbind(Drawable drawable) {
        if (drawable != null) {
            drawable.setCallback(null);
        }
    }
}
