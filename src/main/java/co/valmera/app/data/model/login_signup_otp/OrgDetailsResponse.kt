/*
 * Nests OrganizationDetails two levels deep, each level null until set.
 */
package co.valmera.app.data.model.login_signup_otp

class OrgDetailsResponse {
    var orgDetailsData: OrgDetailsData? = null

    class OrgDetailsData {
        var organizationDetails: OrganizationDetails? = null
    }
}
