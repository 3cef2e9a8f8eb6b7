/*
 * Runs one blocking HTTP exchange on whatever thread calls run. A 2xx JSON answer becomes T
 * through parse, and anything else becomes a failure. Each run ends in exactly one listener call,
 * and a failure also writes one GBLog.e line.
 */
package com.obvizo.v2.commerce.core.data.requests

import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.common.utils.GBLog

import org.json.JSONObject

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends one request to the commerce API and hands the parsed answer, or the failure, to the listener.
 * @param postParams the JSON body, null for none
 * @param method 0 for GET, 1 for POST
 * @param parse builds the task's model from the JSON answer
 */
abstract class CommerceAPIRequestTask<T>(
    private val postParams: JSONObject?,
    private val listener: CommerceAPIManagerListener<T>,
    private val url: String,
    private val method: Int,
    private val tag: String,
    private val parse: (JSONObject) -> T
) : Runnable {

    override fun run() {
        val answer = try {
            val connection = URL(url).openConnection() as HttpURLConnection
            // Only 1 selects POST; every other value gives GET.
            connection.requestMethod = if (method == 1) "POST" else "GET"
            if (postParams != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(postParams.toString().toByteArray()) }
            }
            val status = connection.responseCode
            // A non-2xx status becomes a failure whose message is, e.g., "HTTP 404: " plus the
            // error body, or "null" when there is no error body.
            if (status in 200..299)
                Result.success(parse(JSONObject(connection.inputStream.bufferedReader().use { it.readText() })))
            else
                Result.failure(IOException("HTTP $status: " + connection.errorStream?.bufferedReader()?.use { it.readText() }))
        } catch (e: Exception) {
            // Network errors, bad JSON and exceptions from parse all end here.
            Result.failure(e)
        }

        // The listener runs outside the try, so an exception thrown by onSuccess escapes run
        // instead of becoming onFailure.
        answer.onSuccess { listener.onSuccess(it) }.onFailure {
            GBLog.e(tag, it.message, it)
            listener.onFailure(it.message)
        }
    }
}
