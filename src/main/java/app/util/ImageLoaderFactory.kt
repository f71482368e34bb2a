/*
 * Creates image loaders from the application context, each call building a new ImageLoaderConfig
 * from the given maximum image size and a hasher that defaults to DefaultHasher.
 */
package app.util

import android.content.Context
import hashing.DefaultHasher
import hashing.Hasher
import imaging.ImageLoader
import imaging.ImageLoaderConfig
import imaging.ImageLoaders

class ImageLoaderFactory(val applicationContext: Context) {

    fun getImageLoader(maxImageSize: Int): ImageLoader {
        return newImageLoader(maxImageSize)
    }

    fun newImageLoader(maxImageSize: Int, hasher: Hasher = DefaultHasher()): ImageLoader {
        val config = ImageLoaderConfig(maxImageSize, hasher)
        return ImageLoaders.create(applicationContext, config)
    }
}
