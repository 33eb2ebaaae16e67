/*
 * Shows a short toast describing connectivity after each CONNECTIVITY_ACTION broadcast. It reads
 * the current Wi-Fi and mobile states from ConnectivityManager and compares them to pick a
 * message.
 */
package com.ko.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NetworkBroadcastReceiver extends BroadcastReceiver {
	/**
	 * These hold the states from the most recent broadcast handled by this receiver instance; null
	 * means that network type was not reported.
	 */
	NetworkInfo.State wifiState = null;
	NetworkInfo.State mobileState = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// a device may lack one of the network types
			NetworkInfo wifiInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Null info means the device has no such network type; a null state then suppresses
			// every toast below.
			wifiState = wifiInfo != null ? wifiInfo.getState() : null;
			mobileState = mobileInfo != null ? mobileInfo.getState() : null;

			// A toast appears only when both states are known: mobile connected alone, Wi-Fi
			// connected alone, or neither. Both connected shows nothing. For example, Wi-Fi
			// DISCONNECTED with mobile CONNECTED takes this first branch.
			if (wifiState != null && mobileState != null
					&& NetworkInfo.State.CONNECTED != wifiState
					&& NetworkInfo.State.CONNECTED == mobileState) {
				Toast.makeText(context, "Mobile network connected\uff01", Toast.LENGTH_SHORT).show();

			} else if (wifiState != null && mobileState != null
					&& NetworkInfo.State.CONNECTED == wifiState
					&& NetworkInfo.State.CONNECTED != mobileState) {
				Toast.makeText(context, "Wifi network connected\uff01", Toast.LENGTH_SHORT).show();

			} else if (wifiState != null && mobileState != null
					&& NetworkInfo.State.CONNECTED != wifiState
					&& NetworkInfo.State.CONNECTED != mobileState) {
				Toast.makeText(context, "Network is not available", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
