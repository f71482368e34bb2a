package app.base.mvp

import android.os.Bundle
import co.valmera.app.data.network.retrofit.RetrofitException

/** What the login view model offers: session state, its retry hook and its error report. */
interface ViewModelContract {
    fun isLoggedIn(): Boolean

    fun navigateTo(bundle: Bundle?, destination: String?)

    fun isDarkMode(): Boolean

    fun updateProfile(userId: Int?, name: String?, email: String?, mobile: String?, profilePhoto: String?)

    fun onApiError(throwable: RetrofitException?, bundle: Bundle?, event: String?)

    fun isLocked(): Boolean

    fun isEnabled(): Boolean
}
