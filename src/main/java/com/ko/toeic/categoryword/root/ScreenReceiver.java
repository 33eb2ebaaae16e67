/*
 * Tracks screen and lock state in two static flags and re-posts each screen broadcast through
 * NotificationCenter, using the action string as both key and payload.
 */
package com.ko.toeic.categoryword.root;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.NotificationCenter;

public class ScreenReceiver extends BroadcastReceiver {

	public static boolean screenOn = true;
	public static boolean unlocked = true;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Screen off clears both flags; screen on sets only screenOn, leaving unlocked false until
		// USER_PRESENT arrives.
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			screenOn = false;
			unlocked = false;
			NotificationCenter.getInstance().notifyObservers(Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_OFF);
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			screenOn = true;
			NotificationCenter.getInstance().notifyObservers(Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_ON);
		} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			unlocked = true;
			NotificationCenter.getInstance().notifyObservers(Intent.ACTION_USER_PRESENT, Intent.ACTION_USER_PRESENT);
		}
	}

}
