package co.valmera.app.data.model.base

/** A fresh access token and when it expires (epoch ms). */
class AuthTokenModel {
    var authToken: AuthToken = AuthToken()

    class AuthToken {
        var token: String? = null
        var tokenExpiryTime: Long? = null
    }
}
