/*
 * Wraps a Retrofit call so that callers get two handlers. A success gets the body, while an HTTP
 * error status or a transport failure becomes an ErrorResponse. Both handlers are run through the
 * given executor.
 */
package sdk.core.network.api.client.call

import com.google.gson.Gson
import com.navercorp.nng.android.sdk.api.entity.error.ErrorResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.Executor

/**
 * A service call. [enqueue] sends it and hands the reply, or an [ErrorResponse] parsed with the host's
 * [gson], to one of the two handlers, through [callbackExecutor] (the main thread).
 */
class ApiCall<T>(private val call: Call<T>, private val gson: Gson, private val callbackExecutor: Executor) {

    /**
     * Reading the URL builds the request without sending it.
     */
    val url: String
        get() = call.request().url().toString()

    fun enqueue(responseHandler: ResponseHandler<T>, errorHandler: ErrorHandler) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // isSuccessful means a 2xx status; the body can still be null.
                if (response.isSuccessful) {
                    callbackExecutor.execute { responseHandler.onResponse(response.body()) }
                } else {
                    // The error body is read here, once, before handing off to the executor.
                    val error = parseError(response)
                    callbackExecutor.execute { errorHandler.onError(error) }
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // A transport failure, such as no connection, gets code -1 and the exception's
                // text as its message.
                callbackExecutor.execute { errorHandler.onError(ErrorResponse(-1, t.toString(), null)) }
            }
        })
    }

    private fun parseError(response: Response<T>): ErrorResponse {
        val body = response.errorBody()?.string()
        // If the body is not valid JSON, Gson throws; if it is missing, Gson gives null. Either
        // way the error falls back to the status code, reason and raw body.
        val parsed = try {
            gson.fromJson(body, ErrorResponse::class.java)
        } catch (e: RuntimeException) {
            null
        }
        return parsed ?: ErrorResponse(response.code(), response.message(), body)
    }

    fun interface ResponseHandler<T> {
        fun onResponse(body: T?)
    }

    fun interface ErrorHandler {
        fun onError(error: ErrorResponse)
    }
}
