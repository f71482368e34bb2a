// Stands for the Truecaller SDK's verified profile (Truecaller sign-in), which can't be had here:
// the phone number and country code a Truecaller sign-in hands the app.
package com.truecaller.android.sdk

/** The user's number as Truecaller verified it. */
class TrueProfile(
    @JvmField var phoneNumber: String? = null,
    @JvmField var countryCode: String? = null
)
