/*
 * Tablet splash screen that hands off to RootPadActivity by class name once loading finishes.
 */
package com.ko.toeic.categoryword;

import com.ko.toeic.categoryword.common.TESplashActivity;

public class SplashPadActivity extends TESplashActivity {
    @Override
    protected String getTargetClassName() {
        return "com.ko.toeic.categoryword.root.RootPadActivity";
    }
}
