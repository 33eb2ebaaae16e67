/*
 * Measures the default display and gives its shorter side in scaled-density units, divided by a
 * unit size the caller passes in. It reads the size through a Display.getSize method that the
 * static initializer looks up once by reflection.
 */
package app.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class DisplayUtils {
	private static Method getRotationMethod;
	private static Method getSizeMethod;
	private static Object[] EMPTY_ARGS = new Object[0];

	static {
		initReflection();
	}
	
	public static float getMinSideUnits(Context context, int minSide) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		if(null == wm){
			// Without a WindowManager, the method returns 1.0 before minSide is ever checked.
			return 1.0f;
		}
		
		Display display = wm.getDefaultDisplay();

		if (minSide <= 0) throw new IllegalArgumentException();
		Point size = new Point();
		getRealSize(display, size);
		// Taking the smaller of width and height gives the same pixel count in portrait and
		// landscape.
		int defaultDimen = size.x > size.y ? size.y : size.x;
		DisplayMetrics metrics = new DisplayMetrics(); // utility class to fetch
														// dm
		display.getMetrics(metrics); // fetching to dm

		// For example, a 1080x1920 screen with scaledDensity 3.0 and minSide 360 gives 1080 / 3.0
		// / 360 = 1.0.
		return defaultDimen / metrics.scaledDensity / minSide;
	}
	
	public static void getRealSize (Display display, Point outSize) {
		try {
			getSizeMethod.invoke(display, outSize);
		}
		catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			// Each reflection failure is rethrown as an unchecked exception with the cause
			// attached, so callers need not handle checked exceptions.
			throw new RuntimeException("Reflected method failed!", ex);
		}
		catch (IllegalAccessException ex) {
			ex.printStackTrace();
			throw new RuntimeException("Reflected method failed!", ex);
		}
		catch (InvocationTargetException ex) {
			ex.printStackTrace();
			throw new RuntimeException("Reflected method failed!", ex);
		}
	}

	private static void initReflection () {
		try {
			getRotationMethod = Display.class.getMethod("getRotation");
			getSizeMethod = Display.class.getMethod("getSize", new Class[]{Point.class});
		}
		catch (NoSuchMethodException ex) {
		}
	}	
}
