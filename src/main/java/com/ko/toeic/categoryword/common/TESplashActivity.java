/*
 * Splash screen base that keeps the screen on and opens a subclass-chosen activity after a short
 * load. performLoad pauses about 300 ms and reports success. onLoadFinished then looks up the
 * target class by name, starts it with a fade, and finishes the splash. A failed load leaves the
 * splash open.
 */
package com.ko.toeic.categoryword.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.ko.android.common.SplashActivity;

public abstract class TESplashActivity extends SplashActivity {
    @Override
    protected void onLoadFinished(boolean isSuccess) {
        if (isSuccess) {
            try {
                // The class name comes from getTargetClassName; if it cannot be found, the error
                // is printed and no activity starts, but the splash still finishes.
                Intent intent = new Intent(getApplicationContext(), Class.forName(getTargetClassName()));
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    @Override
    protected boolean performLoad() {
        try {
            // An interrupted sleep is only printed and still counts as a successful load.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected abstract String getTargetClassName();
}
