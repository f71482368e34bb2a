package mvp

import android.net.Uri
import java.io.File
import java.util.Locale
import javax.inject.Inject

/** Names, types and openable URIs of attachments given as a URL or a local file path. */
class AttachmentHelper @Inject constructor() {

    fun getAttachmentUrl(attachment: String): String =
        if (Uri.parse(attachment).scheme != null) attachment else Uri.fromFile(File(attachment)).toString()

    /** "https://host/a/notes%20v1.pdf" gives "notes v1.pdf". */
    fun getAttachmentName(attachment: String): String =
        Uri.decode(attachment.substringBefore('?').substringAfterLast('/'))

    /** The lower-case extension of the path or URL: "/a/b.JPG" gives "jpg"; null without one. */
    fun getFileType(attachment: String?): String? {
        val name = attachment?.substringBefore('?')?.substringAfterLast('/') ?: return null
        return name.substringAfterLast('.', "").lowercase(Locale.US).takeIf { it.isNotEmpty() }
    }
}
