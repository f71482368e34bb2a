package app.download

/** Hears how a file download ended. */
interface DownloadListener {
    fun onDownloadComplete(downloadFilePath: String)

    /** The download could not start, e.g. no URL or no place to write. */
    fun onError(errorMessage: String)

    /** The download started but failed. */
    fun onFailure(error: String)
}
