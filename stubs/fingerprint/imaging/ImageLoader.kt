// Stands for the device-fingerprint library (not on Maven Central): computes the device's fingerprint
// from its signals (the Android id and the build's fields), hashed with the configured hasher.
package imaging

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import security.FingerprintSecurityLevel

class ImageLoader internal constructor(private val context: Context, private val config: ImageLoaderConfig) {

    /** Computes the fingerprint off the calling thread and hands it to [listener]. */
    fun load(level: FingerprintSecurityLevel, listener: (ImageLoadResult) -> Unit) {
        Thread {
            listener(ImageLoadResult(config.hasher.hash(signals(level).joinToString("|"))))
        }.start()
    }

    @SuppressLint("HardwareIds")
    private fun signals(level: FingerprintSecurityLevel): List<String> {
        val stable = listOf(
            "v${config.version}",
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "",
            Build.MANUFACTURER ?: "", Build.MODEL ?: "", Build.BRAND ?: "", Build.BOARD ?: "",
            Build.HARDWARE ?: "", Build.SUPPORTED_ABIS.joinToString(",")
        )
        return when (level) {
            FingerprintSecurityLevel.STABLE -> stable
            FingerprintSecurityLevel.OPTIMAL -> stable + listOf(Build.FINGERPRINT ?: "")
            FingerprintSecurityLevel.UNIQUE -> stable + listOf(Build.FINGERPRINT ?: "", Build.VERSION.SDK_INT.toString(),
                context.resources.configuration.locales.toLanguageTags())
        }
    }
}
