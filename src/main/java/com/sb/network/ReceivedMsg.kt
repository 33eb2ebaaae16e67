package com.sb.network

/**
 * The envelope of an app-server answer without its data field: {code, msg}.
 */
data class ReceivedMsg(val code: Int? = null, val msg: String? = null)
