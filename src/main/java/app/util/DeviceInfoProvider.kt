package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/** What identifies this device to the server. */
class DeviceInfoProvider(private val context: Context) {

    /** The Android id of this device (per app signing key and user); null when the system has none. */
    @SuppressLint("HardwareIds")
    fun getDeviceId(): String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
