// Stand-in for Huawei HMS Core's com.huawei.hms.support.api.client.Status (HMS is not served).
// A status may carry the result of the HMS page it stands for (the IAP stand-in's pay page):
// startResolutionForResult hands that result back to the activity as the page would, on the main
// thread, through its onActivityResult.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class Status {
    public static final Status SUCCESS = new Status(0);

    private final int statusCode;
    private final String statusMessage;
    private final Intent resolutionResult;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        this(statusCode, statusMessage, null);
    }

    public Status(int statusCode, String statusMessage, Intent resolutionResult) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.resolutionResult = resolutionResult;
    }

    public int getStatusCode() { return statusCode; }

    public String getStatusMessage() { return statusMessage; }

    public boolean isSuccess() { return statusCode == 0; }

    public boolean hasResolution() { return resolutionResult != null; }

    public void startResolutionForResult(final Activity activity, final int requestCode)
            throws IntentSender.SendIntentException {
        if (resolutionResult == null) {
            throw new IntentSender.SendIntentException("no resolution");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, requestCode, Activity.RESULT_OK, resolutionResult);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
