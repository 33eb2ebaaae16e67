/*
 * Turns app tracking calls into an event name plus an optional one-entry parameter map, and passes
 * each one to sendEvent with the application context. The action, toggle and word helpers all go
 * through trackKeyValue, which drops the event when the key or value is null or empty. Screens
 * skip that check and send a null map.
 */
package app.util;

import android.content.Context;

import com.ko.toeic.categoryword.common.TEApplication;

import java.util.HashMap;
import java.util.Map;

public abstract class Analytics {

	public static void init(Context context) {
	}

	public static void trackAction(String action, String value) {
		trackKeyValue(action, action, value);
	}
	
	public static void trackKeyValue(String event, String key, String value) {
		if(key == null || "".equals(key)){
			return;
		}		
		if(value == null || "".equals(value)){
			return;
		}
		
		Map params = new HashMap();
		params.put(key, value);
		trackWithParams(event, params);
	}	
	
	public static void trackScreen(String screen) {
		trackScreenWithContext(TEApplication.appContext, screen);
	}

	public static void trackToggle(String name, boolean on) {
		// For example, trackToggle("sound", true) sends the event "sound" with the map {"sound":
		// "on"}.
		String val = "off";
		
		if(on){
			val = "on";
		}
		
		trackKeyValue(name, name, val);
		
	}	
	
	public static void trackWithParams(String event, Map params) {
		sendEvent(TEApplication.appContext, event, params);
	}	
	
	public static void trackWord(String action, String word) {
		trackKeyValue(action, "word", word);
	}
	
	private static void trackScreenWithContext(Context context, String screen) {
		sendEvent(context, screen, null);
	}

	private static void sendEvent(Context context, String event, Map params) {
	}
	
}
