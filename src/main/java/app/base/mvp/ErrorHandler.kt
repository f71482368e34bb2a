package app.base.mvp

import android.os.Bundle
import co.valmera.app.data.network.retrofit.RetrofitException

/**
 * A view model whose failed calls are reported through onError and repeated through navigateTo
 * with the bundle and tag they were reported with.
 */
interface ErrorHandler {
    fun navigateTo(extras: Bundle?, apiTag: String?)

    fun onError(e: RetrofitException?, extras: Bundle?, apiTag: String?)
}
