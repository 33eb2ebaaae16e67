/*
 * Keeps the gift membership expiry date in memory, loaded from shared preferences when the single
 * instance is first created and written back after each extension. addToExpiry picks a base date,
 * adds the days and saves the result. isActive compares the stored date with the current time. The
 * expiresDate field and the preference key are the only state the methods share.
 */
package app.util2

import android.content.Context
import com.ko.toeic.categoryword.common.TEApplication
import java.util.Date
import util.addDays
import util.isAfter

class GiftMembership {
    private var expiresDate: Date? = null

    init {
        loadExpiry()
    }

    fun addToExpiry(days: Int, anchorDate: Date?) {
        // The base is the anchor if one is given, else the current expiry, else now. For example,
        // with no anchor and a stored expiry of day X, adding 30 gives X+30, even when X has
        // already passed.
        val base = anchorDate?.addDays(days) ?: expiresDate?.addDays(days) ?: Date().addDays(days)
        this.expiresDate = base
        saveExpiry()
    }

    fun getExpiresDate(): Date? {
        return expiresDate
    }

    fun isActive(): Boolean {
        return expiresDate?.isAfter(Date()) ?: false
    }

    private fun loadExpiry() {
        val context = TEApplication.appContext
        val sp = context.getSharedPreferences("com.ko.toeic.vocabulary.member.gift", Context.MODE_PRIVATE)
        val ms = sp?.getLong("expires_date_ms", 0L) ?: 0L
        // A stored 0 (the default when the key is missing) or any negative value leaves the field
        // null, which means no gift membership.
        if (ms > 0) {
            expiresDate = Date(ms)
        }
    }

    private fun saveExpiry() {
        // Nothing is written while no expiry has been set.
        val date = expiresDate ?: return
        val context = TEApplication.appContext
        val sp = context.getSharedPreferences("com.ko.toeic.vocabulary.member.gift", Context.MODE_PRIVATE)
        val editor = sp?.edit() ?: return
        editor.putLong("expires_date_ms", date.time)
        // commit writes synchronously, so the value is on disk before addToExpiry returns.
        editor.commit()
    }

    companion object {
        /**
         * Created on first access under a lock, so loadExpiry runs once for the process.
         */
        val instance: GiftMembership by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GiftMembership() }
    }
}
