// Stands for the device-fingerprint library (not on Maven Central): builds its fingerprinter.
package imaging

import android.content.Context

object ImageLoaders {
    @JvmStatic
    fun create(context: Context, config: ImageLoaderConfig): ImageLoader = ImageLoader(context.applicationContext ?: context, config)
}
