/*
 * Reads the stored record from preferences on its first use, under the instance lock, and keeps it
 * in memory after that. Both setters go through store, which ignores a record equal to the current
 * one. Otherwise store replaces the record and its pending flag, rewrites the preference file, and
 * then notifies observers on the main thread.
 */
package app.purchase;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import app.core.NotificationCenter;
import app.util.ThreadUtils;
import com.ko.toeic.categoryword.common.TEApplication;
import purchase.SubscriptionRecord;

/**
 * Keeps the one membership purchase record, across starts (preferences "PurchaseManagerHolder").
 * A record saved from a store purchase stays pending until the app server's record replaces it.
 * Every change is posted as "Subscribe.SubscriptionInfo_Changed_with_sync_finished", on the main
 * thread.
 */
public class PurchaseManagerHolder {
    public static final String NOTIFICATION_CHANGED = "Subscribe.SubscriptionInfo_Changed_with_sync_finished";

    public static final PurchaseManagerHolder instance = new PurchaseManagerHolder();
    /**
     * Another name for instance; both fields point to the same object.
     */
    public static final PurchaseManagerHolder manager = instance;

    private static final String PREFS = "PurchaseManagerHolder";

    /**
     * Stays false until the first read, so load runs once per process.
     */
    private boolean loaded;
    private SubscriptionRecord record;
    /**
     * True after saveSubscription and false after setPurchase. It is kept in preferences with the
     * record.
     */
    private boolean pending;

    public static PurchaseManagerHolder getInstance() { return instance; }

    /**
     * Synchronized so that two threads reading at the start cannot both run load.
     */
    public synchronized SubscriptionRecord getCurrentPurchase() {
        if (!loaded) {
            load();
        }
        return record;
    }

    public SubscriptionRecord getPurchase() { return getCurrentPurchase(); }

    public SubscriptionRecord getSubscription() { return getCurrentPurchase(); }

    public SubscriptionRecord currentSubscription() { return getCurrentPurchase(); }

    /** The record of a store purchase the app server has not confirmed yet, or null. */
    public synchronized SubscriptionRecord getPendingPurchase() {
        return pending ? getCurrentPurchase() : null;
    }

    /** Stores a record from a store purchase. */
    public void saveSubscription(SubscriptionRecord subscription) {
        store(subscription, true);
    }

    /** Stores the record the app server reports. */
    public void setPurchase(SubscriptionRecord subscription) {
        store(subscription, false);
    }

    private void store(SubscriptionRecord subscription, boolean fromStore) {
        boolean changed;
        synchronized (this) {
            SubscriptionRecord old = getCurrentPurchase();
            // Null replaced by null is no change. Null replaced by a record, or a record replaced
            // by anything unequal (by SubscriptionRecord.equals), is a change. Storing the same
            // server record twice returns here, with no write and no notification.
            changed = old == null ? subscription != null : !old.equals(subscription);
            if (!changed) {
                return;
            }
            record = subscription;
            pending = fromStore;
            save();
        }
        // Called after the synchronized block, so the storing thread no longer holds this object's
        // lock while observers run.
        postChanged();
    }

    private void postChanged() {
        Runnable post = new Runnable() {
            @Override
            public void run() {
                NotificationCenter.getInstance().notifyObservers(NOTIFICATION_CHANGED, null);
            }
        };
        // On the main thread, observers run before store returns. From any other thread,
        // ThreadUtils hands the call to the main thread instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            post.run();
        } else {
            ThreadUtils.runOnMainThread(post);
        }
    }

    private SharedPreferences prefs() {
        // Uses the application context, so TEApplication.appContext must already be set when the
        // holder is first used.
        return TEApplication.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void load() {
        SharedPreferences sp = prefs();
        loaded = true;
        pending = sp.getBoolean("pending", false);
        if (!sp.getBoolean("has_record", false)) {
            record = null;
            return;
        }
        String sku = sp.getString("sku", null);
        String token = sp.getString("token", null);
        String platform = sp.getString("platform", null);
        // The constructor is chosen by which keys save wrote. With no end date it is (sku, null).
        // With an end date but no token or platform it is (sku, end). Otherwise it is the
        // four-argument form, and a missing token or platform is read back as null.
        if (!sp.contains("end_date_ms")) {
            record = new SubscriptionRecord(sku, (Long) null);
        } else if (token == null && platform == null) {
            record = new SubscriptionRecord(sku, sp.getLong("end_date_ms", 0L));
        } else {
            record = new SubscriptionRecord(sku, sp.getLong("end_date_ms", 0L), token, platform);
        }
    }

    private void save() {
        // Clearing first stops a key from the old record, such as a token, from staying when the
        // new record has none. A null record leaves only "pending".
        SharedPreferences.Editor ed = prefs().edit().clear();
        if (record != null) {
            ed.putBoolean("has_record", true);
            ed.putString("sku", record.getSku());
            if (record.getEndDateMs() != null) ed.putLong("end_date_ms", record.getEndDateMs());
            if (record.getPurchaseToken() != null) ed.putString("token", record.getPurchaseToken());
            if (record.getPurchasedPlatform() != null) ed.putString("platform", record.getPurchasedPlatform());
        }
        ed.putBoolean("pending", pending);
        // commit writes synchronously while the lock is held, so the file matches memory before
        // observers are told.
        ed.commit();
    }
}
