package shareability

import co.valmera.app.data.model.login_signup_otp.OrganizationDetails

/** A screen that shares its content: it names the organisation the shared card shows. */
interface ElmeRaListener {
    fun getOrganizationDetails(): OrganizationDetails?
}
