/*
 * Sends one report over HttpURLConnection and tells the request's listener the outcome exactly
 * once per execute. createRequest runs a single time, and each retry resends that same request.
 * After the last failed attempt, onFailure gets that attempt's code and text. An IOException
 * counts as code -1, with the exception's message as the text.
 */
package p.haeg.adapters

import com.google.gson.Gson
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * A report to the api: a subclass builds its [HttpRequest] from the ad's metadata, and [execute]
 * sends it and tells its listener. A 2xx answer is SUCCESS; a 4xx one FAILURE_AND_STOP (the server
 * refuses the report, so it is not sent again); anything else, or no answer, FAILURE, after which a
 * retryable request is tried again, up to [ATTEMPTS] times in all.
 */
abstract class BaseApiRequest<T>(
    @JvmField protected val adMetaData: PlayerParams?,
    @Suppress("UNUSED_PARAMETER") responseType: Class<T>,
    @JvmField protected val callback: RequestCallback<T>?,
) {
    abstract fun createRequest(): HttpRequest<T>

    abstract fun getResponseType(): Class<T>

    open fun isRetryable(): Boolean = false

    /** Whether the connection may answer from the HTTP cache. */
    open fun shouldCache(): Boolean = true

    /** Sends the request on the calling thread; call it off the main thread. */
    fun execute(): SendResult {
        val request = createRequest()
        var code = -1
        var text: String? = null
        // Example: a retryable request answered 500 each time opens three connections and calls
        // onFailure once, with the third 500.
        repeat(if (isRetryable()) ATTEMPTS else 1) {
            try {
                val connection = URL(request.url).openConnection() as HttpURLConnection
                connection.requestMethod = request.method.name
                connection.useCaches = shouldCache()
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                request.body?.let { body ->
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    // Kotlin's toByteArray encodes the body as UTF-8.
                    connection.outputStream.use { it.write(body.toByteArray()) }
                }
                // Reading the code carries out the exchange; an IOException here goes to the catch
                // below.
                code = connection.responseCode
                // Codes below 400 read the input stream and others the error stream; a null error
                // stream leaves the text null.
                text = (if (code < 400) connection.inputStream else connection.errorStream)
                    ?.bufferedReader()?.use { it.readText() }
                connection.disconnect()
            } catch (e: IOException) {
                code = -1
                text = e.message
            }
            // Codes 3xx and 5xx, and -1, fall through to the next attempt.
            when (code) {
                in 200..299 -> {
                    // A body that Gson cannot parse into the type gives null rather than a
                    // failure, and null text is passed as an empty string.
                    request.listener.onSuccess(request.url, text.orEmpty(), text?.let { runCatching { gson.fromJson(it, getResponseType()) }.getOrNull() })
                    return SendResult.SUCCESS
                }
                in 400..499 -> {
                    request.listener.onFailure(request.url, code, text)
                    return SendResult.FAILURE_AND_STOP
                }
            }
        }
        // This is reached only when no attempt got a 2xx or 4xx answer.
        request.listener.onFailure(request.url, code, text)
        return SendResult.FAILURE
    }

    companion object {
        /**
         * The total number of attempts, the first one included.
         */
        const val ATTEMPTS = 3
        /**
         * Applies to the connect and to each read, separately.
         */
        private const val TIMEOUT_MS = 10_000
        private val gson = Gson()
    }
}

enum class HttpMethod { POST }

/** A request as a [BaseApiRequest] builds it: where to, with which body, and who hears the answer. */
class HttpRequest<T>(val method: HttpMethod, val url: String, val body: String?, val listener: ResponseListener<T>)

/** Hears the answer to an [HttpRequest]: the answer's text and its parsed body, or the error. */
interface ResponseListener<T> {
    fun onSuccess(requestUrl: String, responseText: String, responseBody: T?)

    fun onFailure(requestUrl: String, errorCode: Int, errorMessage: String?)
}

/** Told how a report went. */
interface RequestCallback<T> {
    fun onResult(result: SendResult, requestUrl: String?, responseBody: T?)
}

enum class SendResult { SUCCESS, FAILURE, FAILURE_AND_STOP }

/** The api's answer to an event or stats report. */
class ApiResponse

/** The api's answer to an abnormal-ad report. */
class ReportResponse
