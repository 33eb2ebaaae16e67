/*
 * Broadcast receiver that accepts any delivered intent without acting on it.
 */
package com.ko.toeic.categoryword.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TEBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent arg1) {
        // do nothing...
    }
}
