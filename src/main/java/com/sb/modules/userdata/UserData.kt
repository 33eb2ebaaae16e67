/*
 * Describes a user-data record as Gson maps it from JSON, with snake_case keys bound to Kotlin
 * properties. Every field is nullable with a null default, so absent keys stay null.
 */
package com.sb.modules.userdata

import com.google.gson.annotations.SerializedName
import java.util.Date

data class UserData(
    @SerializedName("user_id") var userId: Int? = null,
    @SerializedName("project_name") var projectName: String? = null,
    @SerializedName("app_name") var appName: String? = null,
    @SerializedName("device_type") var deviceType: String? = null,
    @SerializedName("data_json") var dataJson: String? = null,
    @SerializedName("user_data_addr") var userDataAddr: String? = null,
    @SerializedName("create_date") var createDate: Date? = null,
    @SerializedName("update_date") var updateDate: Date? = null
) {
    /**
     * These are the same names as string keys for request parameters, as AppName is used in the
     * product and subscription requests.
     */
    enum class UserDataKey(val value: String) {
        UserId("user_id"),
        ProjectName("project_name"),
        AppName("app_name"),
        DeviceType("device_type"),
        DataJson("data_json"),
        UserDataAddr("user_data_addr"),
        CreateDate("create_date"),
        UpdateDate("update_date"),
    }
}
