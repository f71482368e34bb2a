package app.util

import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.schedulers.Schedulers

/** Keeps the signed-in session usable. */
object SessionUtils {

    /** How long before its expiry a token is renewed. */
    private const val RENEW_BEFORE_MS = 5 * 60 * 1000L

    /**
     * Renews the access token with the stored refresh token when it has expired or is about to
     * (a token with no expiry stored is left alone); the new token and expiry are stored.
     */
    @JvmStatic
    fun updateSession(dataManager: DataManager) {
        val expiry = dataManager.getSessionExpiry()
        val refreshToken = dataManager.getRefreshToken()
        if (expiry <= 0 || expiry - RENEW_BEFORE_MS > System.currentTimeMillis() || refreshToken.isNullOrEmpty()) return
        val request = JsonObject().apply {
            addProperty("refreshToken", refreshToken)
            addProperty("orgId", dataManager.getOrgId())
        }
        dataManager.refreshAccessToken(request)
            .subscribeOn(Schedulers.io())
            .subscribe({ model ->
                dataManager.setAccessToken(model.authToken.token)
                dataManager.setTokenExpiryTime(model.authToken.tokenExpiryTime)
            }, { error -> Logger.logException(error) })
    }

    /**
     * Registers the push token Firebase handed this device (CloudMessagingService) for the signed-in
     * user, so that Settings can remove it later; nothing is sent before a login or without a token.
     */
    @JvmStatic
    fun registerDevice(dataManager: DataManager) {
        val token = dataManager.getDeviceToken()
        if (token.isNullOrEmpty() || dataManager.getLoginMode() != AppConstants.LoginModeConstant.MODE_LOGGED_IN.type) return
        dataManager.registerDevice(dataManager.getAccessToken(), BasePresenter.buildDeviceJson(token, true))
            .subscribeOn(Schedulers.io())
            .subscribe({}, { error -> Logger.logException(error) })
    }
}
