/*
 * Carries one word's learning record in the JSON form exchanged with the server, with Gson mapping
 * each snake_case key to a nullable field so that absent keys stay null. lastFailedDate rebuilds a
 * date from the three failure parts, equality and hashing use only serialNo, and ResultType holds
 * the wire numbers for the last result.
 */
package com.sb.modules.userdata

import com.google.gson.annotations.SerializedName
import app.util.DateHelper
import java.util.Date

/**
 * Every field is a nullable var defaulting to null, so Gson can build instances from JSON with
 * keys missing.
 */
data class UserExample(
    @SerializedName("serial_no")
    var serialNo: Int? = null,

    @SerializedName("last_result_type")
    var lastResultType: Int? = null,

    @SerializedName("num_of_succeeded")
    var numOfSucceeded: Int? = null,

    @SerializedName("num_of_failed")
    var numOfFailed: Int? = null,

    @SerializedName("check_level")
    var checkLevel: Int? = null,

    @SerializedName("failed_year")
    var failedYear: Int? = null,

    @SerializedName("failed_month")
    var failedMonth: Int? = null,

    @SerializedName("failed_day")
    var failedDay: Int? = null,

    @SerializedName("learn_times")
    var learnTimes: Int? = null,

    @SerializedName("memo")
    var memo: String? = null,

    @SerializedName("share_memos")
    var shareMemos: Array<Map<String, String>>? = null,

    @SerializedName("deleted")
    var deleted: Boolean? = null
) {
    /**
     * Null when any part is missing or zero: failedYear 5, failedMonth 0 and failedDay 3 give
     * null, since 0 marks no recorded failure.
     */
    val lastFailedDate: Date?
        get() {
            val y = failedYear ?: return null
            val m = failedMonth ?: return null
            val d = failedDay ?: return null
            if (y == 0 || m == 0 || d == 0) return null
            return DateHelper.createDate(y, m, d)
        }

    // Examples are identified by their serial number alone
    override fun equals(other: Any?): Boolean {
        // Two examples that both have a null serialNo compare equal.
        return (other as? UserExample)?.serialNo == serialNo
    }

    override fun hashCode(): Int {
        // Consistent with equals: a null serialNo hashes to 0.
        return serialNo?.hashCode() ?: 0
    }

    /**
     * Failed is 2 here while the local word data uses -1, so UserDataManager converts in both
     * directions.
     */
    enum class ResultType(val value: Int) {
        None(0),
        Succeed(1),
        Failed(2)
    }
}
