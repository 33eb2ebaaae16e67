/*
 * Returns true only when the language manager's current locale equals Locale.SIMPLIFIED_CHINESE
 * exactly.
 */
package app.util;

import app.core.LanguageManager;

import java.util.Locale;

public abstract class LocaleUtils {

	public static boolean isSimplifiedChinese() {
		
			Locale loc = LanguageManager.getInstance().getLocale();
	
			if(loc.equals(Locale.SIMPLIFIED_CHINESE)){
				return true;
			}
		
		return false;
	}
}
