/*
 * Turns server result codes into the success flag and message that Http hands its callers: a
 * missing or positive code counts as success, six known negative codes map to localized resource
 * strings, and any other code falls back to the server's own message. JvmName fixes the Java class
 * name these top-level functions compile into.
 */
@file:JvmName("Http_CodeKt")

package com.sb.network

import com.ko.toeic.categoryword.R
import com.ko.toeic.categoryword.common.TEApplication

const val ApiResult_errorSignature = -402

const val ApiResult_errorVertifyCodeNotMatch = -405
const val ApiResult_errorVertifyCodeTimeout = -406

const val ApiResult_errorNotFoundDevice = -410

const val ApiResult_errorInsertedProductId = -701
const val ApiResult_errorDBConnect = -702

/**
 * Resolves a string resource through the application context.
 */
fun Http.LocalizedString(id: Int): String {
    return TEApplication.appContext.getString(id)
}

/**
 * For example -702 returns the localized database error, while -1 returns msg unchanged, which may
 * be null.
 */
fun Http.localMessageFor(code: Int? = null, msg: String? = null): String? {
    return when (code) {

        ApiResult_errorSignature -> {
            LocalizedString(R.string.ErrorSignature)
        }
        ApiResult_errorVertifyCodeNotMatch -> {
            LocalizedString(R.string.ErrorVertifyCodeNotMatch)
        }
        ApiResult_errorVertifyCodeTimeout -> {
            LocalizedString(R.string.ErrorVertifyCodeTimeout)
        }
        ApiResult_errorDBConnect -> {
            LocalizedString(R.string.ErrorDBConnect)
        }
        ApiResult_errorInsertedProductId -> {
            LocalizedString(R.string.ErrorInsertedProductId)
        }
        ApiResult_errorNotFoundDevice -> {
            LocalizedString(R.string.ErrorNotFoundDevice)
        }
        else -> {
            msg
        }
    }
}

/**
 * For example null and 1 give true, while 0 and -701 give false.
 */
fun Http.succeedFor(code: Int? = null): Boolean {
    return code == null || code > 0
}
