/*
 * Detects a process that was recreated straight into an inner screen. The static state starts at 0
 * in every new process and becomes 999 once RootActivity checks in or markNotKilled is called.
 */
package com.ko.toeic.categoryword.common;

import com.ko.toeic.categoryword.root.RootActivity;

public abstract class RestartGuard {
    private static int state;
    private static final Class rootClass = RootActivity.class;

    /**
     * Returns true once the root has run in this process; a restored inner activity in a fresh
     * process sees 0 and gets false.
     */
    public static final boolean isNotKilled(Class activity) {
        if (activity == rootClass) {
            state = 999;
        }
        return state == 999;
    }

    public static final void markNotKilled() {
        state = 999;
    }
}
