package mvp

/** What the attachment rows of a homework ask of their view model. */
interface AttachmentActions {
    /** The batch the homework belongs to; null until set. */
    fun getBatchCode(): String?

    /** Where to open the attachment: its URL, or a file URI for a local path. */
    fun getAttachmentUrl(attachment: String): String

    /** The file name shown for the attachment. */
    fun getAttachmentName(attachment: String): String

    /** The attachment's file type (its extension), as MediaTypes reads it. */
    fun getFileType(attachment: String?): String?
}
