/*
 * Wraps Fuel HTTP calls for the app: downloading a file with progress, and sending requests whose
 * responses are parsed with Gson and reduced to a success flag and message through succeedFor and
 * localMessageFor. Every outgoing request gets headers from createHeaders, rebuilt on each call so
 * the timestamp and signature are current. _request chooses how parameters travel: POST and PUT
 * send them as a JSON body, GET and DELETE attach them as Fuel parameters. Results reach callers
 * only through the handle callbacks, from Fuel's response handlers.
 */
package com.sb.network

import android.os.Looper
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ko.android.debug.DebugLog
import app.secure.SecureValueManager
import signing.Signer
import app.util.ThreadUtils
import java.io.File
import java.util.Date
import java.util.LinkedHashMap

object Http {

    object Param {
        const val page = "page"
    }

    /**
     * Each case is mapped one-to-one onto Fuel's Method in _request; value is used in the shown
     * code only for the debug log line.
     */
    enum class Method(val value: String) {
        Get("GET"),
        Post("POST"),
        Delete("DELETE"),
        Put("PUT")
    }

    object ContentType {

        const val multipart = "multipart/form-data"
        const val textplain = "text/plain"
        const val x_www_form_urlencoded = "application/x-www-form-urlencoded"
    }

    /**
     * Header names only; createHeaders supplies the values.
     */
    object Header {
        const val timestamp = "timestamp"
        const val appKey = "appkey"
        const val sign = "sign"
        const val device = "device"

    }


    /**
     * progressHandle receives a percentage, for example 512 of 2048 bytes gives 25.0; handle
     * receives true with the byte count on success, or false with the error message otherwise.
     */
    fun download(url: String, localPath: String, progressHandle: (Double) -> Unit, handle: (Boolean, String?) -> Unit) {
        val headers = createHeaders()
        // Any file already at localPath is deleted and an empty one created, so the download
        // replaces it.
        Fuel.download(url).fileDestination { _, _ ->
            val oldFile = File(localPath)
            if (oldFile.exists())
                oldFile.delete()
            val file = File(localPath)
            file.createNewFile()
            file
        }
                .progress { readBytes, totalBytes ->
                    val progress = (readBytes.toFloat() / totalBytes.toFloat()) * 100
                    println("Bytes downloaded $readBytes / $totalBytes (${progress} %)")
                    // The percentage is computed in Float and widened to Double for the callback.
                    progressHandle(progress.toDouble())
                }
                .header(headers)
                .response { _, _, result ->
                    val (bytes, error) = result
                    if (error != null) {
                        DebugLog.error(error.message)
                        handle(false, error.message)
                    } else if (bytes != null) {
                        handle(true, "download file succced: ${bytes.size} bytes")
                    } else {
                        handle(false, "response.data is null")
                    }
                }
    }

    fun upload(data: UploadData, url: String, handle: (Boolean, String?) -> Unit) {
        val headers = createHeaders()
        throw NullPointerException()
    }

    /**
     * The body is parsed as ReceivedMsg; for example a code of -402 yields false with the
     * localized signature error text, while a positive code yields true with the server's msg.
     */
    fun request(url: String, method: Method = Method.Get, list: List<Pair<String, Any?>>? = null, handle: (Boolean, String?) -> Unit) {

        _request(url, method, list) { error, result ->

            if (error != null) {
                handle(false, error.message)
            } else if (result != null) {

                // Any exception thrown while parsing or while reading the parsed object is caught
                // and reported as a failure carrying the exception text, so it never propagates to
                // the caller.
                try {
                    val obj = Gson().fromJson(result, ReceivedMsg::class.java)
                    handle(succeedFor(obj.code), localMessageFor(obj.code, obj.msg))
                } catch (e: Exception) {
                    DebugLog.error(e.toString())
                    e.printStackTrace()
                    handle(false, e.toString())
                }

            } else {
                handle(false, "response.data is null")
            }
        }
    }


    /**
     * The body is parsed as ReceivedData, and its data field is serialized back to JSON text so
     * the caller can deserialize it into its own type; the flag and message follow the same rules
     * as the two-argument form.
     */
    fun request(url: String, method: Method = Method.Get, list: List<Pair<String, Any?>>? = null, handle: (Boolean, String?, String?) -> Unit) {

        _request(url, method, list) { error, result ->

            if (error != null) {
                handle?.invoke(false, error.message, null)

            } else if (result != null) {

                try {
                    val apiData = Gson().fromJson<ReceivedData>(result, object : TypeToken<ReceivedData>() {}.type)
                    val datastring = Gson().toJson(apiData.data)

                    if (datastring != null) {
                        handle?.invoke(succeedFor(apiData.code), localMessageFor(apiData.code, apiData.msg), datastring)
                    } else {
                        handle?.invoke(succeedFor(apiData.code), localMessageFor(apiData.code, apiData.msg), null)
                    }

                } catch (e: Exception) {
                    DebugLog.error(e.toString())
                    e.printStackTrace()
                    handle?.invoke(false, e.toString(), null)
                }

            } else {
                handle?.invoke(false, "response.data is null", null)
            }
        }
    }

    // private

    private fun uploadProgress(readBytes: Long, totalBytes: Long) {
        println("Bytes uploaded $readBytes / $totalBytes (${(readBytes.toFloat() / totalBytes.toFloat()) * 100} %)")
    }

    /**
     * Applies the same ReceivedMsg parsing and error handling as the two-argument request to a
     * Fuel string result.
     */
    private fun uploadResponse(handle: (Boolean, String?) -> Unit, request: Request, response: Response, result: Result<String, FuelError>) {

        val (data, error) = result
        if (error != null) {

            DebugLog.error(error.message)
            handle(false, error.message)

        } else if (data != null) {


            try {
                val obj = Gson().fromJson(data, ReceivedMsg::class.java)
                handle(succeedFor(obj.code), localMessageFor(obj.code, obj.msg))
            } catch (e: Exception) {
                DebugLog.error(e.toString())
                e.printStackTrace()
                handle(false, e.toString())
            }

        } else {
            handle(false, "response.data is null")
        }
    }
}

/**
 * Logs the call, builds a Fuel request with signed headers and hands handle either the Fuel error,
 * which is an Exception, or the response body text.
 */
private fun _request(url: String, method: Http.Method = Http.Method.Get, list: List<Pair<String, Any?>>? = null, handle: (Exception?, String?) -> Unit) {

    val fuelMethod: Method = when (method) {
        Http.Method.Post -> Method.POST
        Http.Method.Get -> Method.GET
        Http.Method.Delete -> Method.DELETE
        Http.Method.Put -> Method.PUT
    }

    DebugLog.debug("--------------------------------")
    DebugLog.debug("$url [${method.value}]")
    val echo_list = (list?.toString() ?: "")
    DebugLog.debug(echo_list)
    DebugLog.debug("--------------------------------")

    // Later duplicate keys overwrite earlier values but keep the first position, so
    // [("a",1),("b",2),("a",3)] becomes {"a":3,"b":2}.
    fun getJsonFrom(list: List<Pair<String, Any?>>?): String {

        val map = LinkedHashMap<String, Any?>()

        list?.map {
            map.put(it.first, it.second)
        }

        val json = Gson().toJson(map)

        return json
    }

    // Headers are added to this same request object before the body or parameters are set.
    val request = Fuel.request(fuelMethod, url)

    request.header(createHeaders())

    if (fuelMethod == Method.POST || fuelMethod == Method.PUT) {

        val map = LinkedHashMap<String, Any?>()

        list?.map {
            map.put(it.first, it.second)
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Build the JSON body off the main thread, then send the request
            var json: String? = null
            ThreadUtils.runInBackground({
                json = getJsonFrom(list)
            }, {
                // json is written in the first lambda and read in the second; if it is still null,
                // no request is sent and handle is not called.
                json?.let {
                    request.jsonBody(it)
                    request.responseString { _, _, result ->
                        val (data, error) = result
                        if (error != null) {
                            DebugLog.error(error.message)
                        }
                        // Destructuring the Fuel Result gives a value or an error, so handle
                        // receives a body or an error.
                        handle(error, data)
                    }
                }
            })
        } else {
            getJsonFrom(list)?.let {
                request.jsonBody(it)
                request.responseString { _, _, result ->
                    val (data, error) = result
                    if (error != null) {
                        DebugLog.error(error.message)
                    }
                    handle(error, data)
                }
            }
        }
    } else {
        // For GET and DELETE the pairs go to Fuel as parameters rather than a body; a null list
        // leaves the request without parameters.
        request.run { list?.let { parameters = it } }
        request.responseString { _, _, result ->
            val (data, error) = result
            if (error != null) {
                DebugLog.error(error.message)
            }
            handle(error, data)
        }
    }


}

private fun createHeaders(): Map<String, String> {
    // Milliseconds since the epoch, written as decimal text.
    val timestamp: String = (Date().getTime()).toString()
    // The string signed is "android", then the timestamp, then the stored secret; with a timestamp
    // of 1234 it starts "android1234". The same timestamp is sent in its own header alongside the
    // signature.
    val value = "android" + timestamp + SecureValueManager.instance.getSecret()
    val sign = Signer.sign(value)
    return mapOf(
            Http.Header.appKey to "android",
            Http.Header.timestamp to timestamp,
            Http.Header.sign to sign,
            Http.Header.device to "android"
    )
}
