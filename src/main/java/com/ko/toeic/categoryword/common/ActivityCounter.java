/*
 * Process-wide counter of live TEActivity instances plus a reload-pending flag, held in one
 * eagerly created instance. TEActivity increments it in onCreate and decrements it in onDestroy,
 * and uses the count to decide whether to show the top button.
 */
package com.ko.toeic.categoryword.common;

public class ActivityCounter {

    private int count;
    private boolean reloadPending;
    private static ActivityCounter instance = new ActivityCounter();

    public static ActivityCounter getInstance() {
        return instance;
    }

    public void decrement() {
        count--;
    }

    public int getCount() {
        return count;
    }

    public void increment() {
        count++;
    }

    public boolean isReloadPending() {
        return reloadPending;
    }

    public void setReloadPending(boolean reloadPending) {
        this.reloadPending = reloadPending;
    }
}
