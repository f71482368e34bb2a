package livedata

import co.valmera.app.data.network.retrofit.RetrofitException

/** One API call's outcome, as a LiveData hands it over: the parsed body, or why the call failed. */
class ApiResult<T> private constructor(private val response: T?, private val error: RetrofitException?) {

    /** The body of a successful call (check [isSuccess] first). */
    fun getResponse(): T = checkNotNull(response) { "The call failed: ${error?.message}" }

    /** Why the call failed; null when it succeeded. */
    fun getError(): RetrofitException? = error

    companion object {
        @JvmStatic
        fun <T> success(response: T): ApiResult<T> = ApiResult(response, null)

        @JvmStatic
        fun <T> failure(error: RetrofitException): ApiResult<T> = ApiResult(null, error)
    }
}

fun ApiResult<*>.isSuccess(): Boolean = getError() == null
