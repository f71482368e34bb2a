package app.base.mvp

import co.valmera.app.data.network.retrofit.RetrofitException

/**
 * A failed API call as a [Resource] error: the [RetrofitException] it came from (null when the
 * failure was something else) and the server's message.
 */
class ApiError(val retrofitException: RetrofitException?) :
    Throwable(retrofitException?.errorMessage, retrofitException) {

    /** The failure with its HTTP code and server message. */
    val status: RetrofitException?
        get() = retrofitException

    /** The server's answer: its code and message. */
    val errorResponse: ErrorResponse?
        get() = retrofitException?.let { ErrorResponse(it.code, it.errorMessage) }

    val error: ErrorResponse?
        get() = errorResponse

    class ErrorResponse(val code: Int, val message: String?)
}
