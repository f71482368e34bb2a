package app.base.mvp

import co.valmera.app.ui.base.ResourceStatus

/** What a screen observes of one request: its status, the data it brought, or why it failed. */
class Resource<T> private constructor(
    val status: ResourceStatus,
    val data: T?,
    val error: Throwable?
) {
    /** The failure's message, if the request failed with one. */
    val message: String?
        get() = error?.message

    fun status(): ResourceStatus = status

    fun data(): T? = data

    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(ResourceStatus.SUCCESS, data, null)

        /** Loading, with what is already there if anything. */
        fun <T> loading(data: T? = null): Resource<T> = Resource(ResourceStatus.LOADING, data, null)

        fun <T> error(error: Throwable?): Resource<T> = Resource(ResourceStatus.ERROR, null, error)

        /** A failure that still hands over what was loaded before it. */
        fun <T> errorWithData(error: ApiError?, data: T?): Resource<T> = Resource(ResourceStatus.ERROR, data, error)

        fun <T> failure(throwable: Throwable?): Resource<T> = Resource(ResourceStatus.ERROR, null, throwable)
    }
}
