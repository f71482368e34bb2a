/*
 * Holds two standalone helpers: a check that a string is made only of a fixed set of punctuation
 * characters, and a routine that writes a bitmap as a JPEG into the shared Pictures collection.
 */
package app.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

object ImageUtils {

    fun isSpecialCharsOnly(text: String): Boolean {
        return try {
            val s = "!@#$%^&*()_\\-=+<>~`"
            // The lookahead needs at least one character from s and the negative lookahead rejects
            // any character outside it, so "!!" matches while "a!" and an empty string do not.
            val pattern = ("^(?=.*[" + s + "])(?!.*[^"
                    + s + "]).*$")

            return text.matches(pattern.toRegex())
        } catch (exception: Exception) {
            Logger.w(exception)
            false
        }
    }

    @Throws(IOException::class)
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap): Uri? {
        val fileName = "IMG_" + System.currentTimeMillis() + ".jpg"
        var fos: OutputStream? = null
        var uri: Uri? = null

        // From Android 10 the image goes through MediaStore and its content Uri is returned. On
        // older versions it is written straight to the public Pictures directory and null is
        // returned, as it also is when insert yields no Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context.contentResolver?.also { resolver ->
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
                uri =
                    resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues)
                fos = uri?.let { resolver.openOutputStream(it) }
            }
        } else {
            val imageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val image = File(imageDir, fileName)
            fos = FileOutputStream(image)
        }

        // use closes the stream even if compress throws, and quality 10 is on the 0 to 100 JPEG
        // scale.
        fos?.use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 10, it)
        }
        return uri
    }
}
