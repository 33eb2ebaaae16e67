/*
 * Finds a drawable in the app's own package by its resource name.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public abstract class DrawableUtils {

	public static Drawable getDrawableByName(Context context, String resName) {

		int separator = resName.indexOf(".");
		if (separator > -1) {
			// Everything from the first dot on is cut, so "icon.png" looks up "icon". An unknown
			// name gives resId 0 and a null result.
			resName = resName.substring(0, separator);
		}

		Resources resources = context.getResources();
		final int resId = resources.getIdentifier(resName,
				"drawable", context.getPackageName());
		if (resId == 0) {
			return null;
		}

		return resources.getDrawable(resId);
	}
}
