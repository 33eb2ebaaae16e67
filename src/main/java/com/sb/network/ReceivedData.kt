package com.sb.network

import com.google.gson.JsonElement

/**
 * The full envelope of an app-server answer: {code, msg, data}; data is kept as parsed JSON.
 */
data class ReceivedData(val code: Int? = null, val msg: String? = null, val data: JsonElement? = null)
