// Stands for the Truecaller SDK's sign-in, which can't be had here: Truecaller verifies the number of
// the phone the app runs on, so the profile handed back is that of the device's own number (Android's
// TelephonyManager), with the dialling code of its SIM's country.
package com.truecaller.android.sdk

import android.content.Context
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager

object TruecallerSdk {
    /** The verified profile of this device's number; none when the device shows no number. */
    fun getUserProfile(context: Context): TrueProfile? {
        val phone = context.getSystemService(TelephonyManager::class.java)
        val number = phone.line1Number?.filter { it.isDigit() }?.takeIf { it.isNotEmpty() } ?: return null
        val international = PhoneNumberUtils.formatNumberToE164(number, phone.simCountryIso.uppercase()) ?: return null
        return TrueProfile(number, international.removePrefix("+").removeSuffix(number))
    }
}
