/*
 * Sends each call as a URL-encoded form POST to the manifest base URL plus a path, on a pooled
 * thread. It turns the reply into the answer's data object or an ApiError and posts that to the
 * main looper.
 */
package com.torrora.android.sdk.http

import android.os.Handler
import android.os.Looper
import com.evdebex.dialog.ApiError
import com.evdebex.dialog.HttpCallback
import com.evdebex.dialog.MetaDataReader
import com.torrora.android.sdk.QuickGameSdk
import org.json.JSONException
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

/**
 * Posts form requests to the SDK server named by the manifest's SDK_BASE_URL, off the main thread.
 * The answer's data reaches onSuccess on the main thread; an error answer or a failed connection reaches onFailed.
 */
object SDKHttpUtils {
    private val executor = Executors.newCachedThreadPool()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun request(path: String, params: Map<String, Any?>, callback: HttpCallback<JSONObject>) {
        val url = MetaDataReader.readString(QuickGameSdk.getInstance().context, "SDK_BASE_URL") + path
        executor.execute {
            val result = try {
                post(url, params)
            } catch (e: Exception) {
                // Any exception, such as a timeout or an I/O failure, becomes code -1 with its
                // message, or with its toString when the message is null.
                ApiError(-1, e.message ?: e.toString())
            }
            mainHandler.post {
                // post returns only a JSONObject or an ApiError, which is what makes this cast
                // hold.
                if (result is JSONObject) callback.onSuccess(result) else callback.onFailed(result as ApiError)
            }
        }
    }

    private fun post(url: String, params: Map<String, Any?>): Any {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
            val body = params.entries.joinToString("&") {
                // A null value is sent as an empty value, so a = "x y" and b = null become
                // a=x+y&b=.
                URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value?.toString() ?: "", "UTF-8")
            }
            connection.outputStream.use { it.write(body.toByteArray()) }
            val status = connection.responseCode
            val stream = if (status < 400) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader()?.use { it.readText() } ?: ""
            val json = try {
                JSONObject(text)
            } catch (e: JSONException) {
                // Text that is not a JSON object, empty text included, fails with the bare status;
                // for example, a 502 page gives code 502.
                return ApiError(status, "HTTP $status")
            }
            // Without a code key the status is used as the code, so a 200 answer lacking code
            // fails with code 200. Any status other than 200 fails even with code 0.
            val code = json.optInt("code", status)
            if (status != HttpURLConnection.HTTP_OK || code != 0) return ApiError(code, json.optString("message", "HTTP $status"))
            return json.optJSONObject("data") ?: JSONObject()
        } finally {
            connection.disconnect()
        }
    }
}
