/*
 * Date helpers that add days, compare strictly, and pick the later of two nullable dates.
 */
package util

import app.util.DateHelper
import java.util.Date

fun Date.addDays(days: Int): Date = DateHelper.addDay(this, days)

/**
 * A strict comparison, so equal dates give false.
 */
fun Date.isAfter(dateToCompare: Date) =  this > dateToCompare

/**
 * With equal dates the other date is returned. With one null the non-null date is returned, and
 * with both null the result is null.
 */
fun Date?.maxDate(other: Date?): Date? {
    if (this != null && other != null) {
        return if (this.isAfter(other)) {
            this
        } else {
            other
        }
    } else {
        return this ?: other
    }
}
