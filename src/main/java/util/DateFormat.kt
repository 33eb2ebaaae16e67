/*
 * Formats a date through DateHelper.format.
 */
package util

import app.util.DateHelper
import java.util.Date

fun Date.formatDate() = DateHelper.format(this)
