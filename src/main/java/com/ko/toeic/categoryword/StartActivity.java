/*
 * Entry screen that immediately opens SplashPhoneActivity and finishes itself, so it never stays
 * on the back stack.
 */
package com.ko.toeic.categoryword;

import app.util.DeviceUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * transitional and empty screen
 */
public class StartActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.isTablet(getApplicationContext());
        Intent intent = new Intent(this.getApplicationContext(), SplashPhoneActivity.class);
        startActivity(intent);
        // Finishing here keeps Back on the splash or root screen from returning to this empty
        // activity.
        finish();
    }
}
