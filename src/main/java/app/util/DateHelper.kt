package app.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Date arithmetic and the app's date text ("yyyy/MM/dd", as TextUtils2.formatDate), in the
 * default time zone.
 */
object DateHelper {

    fun format(date: Date): String = SimpleDateFormat("yyyy/MM/dd", Locale.US).format(date)

    /** days later (earlier when negative), same clock time. */
    fun addDay(date: Date, days: Int): Date = add(date, Calendar.DAY_OF_MONTH, days)

    /** diff seconds later (earlier when negative). */
    fun addOffset(date: Date, diff: Int): Date = add(date, Calendar.SECOND, diff)

    /** Midnight of that day; month is 1-based (1 = January). */
    fun createDate(year: Int, month: Int, day: Int): Date = GregorianCalendar(year, month - 1, day).time

    private fun add(date: Date, field: Int, amount: Int): Date {
        val cal = Calendar.getInstance()
        cal.time = date
        cal.add(field, amount)
        return cal.time
    }
}
