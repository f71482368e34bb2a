package co.valmera.app.data.model.s3Upload

/** Where to put a file: the signed URL to upload its bytes to, and the URL it then has. */
class UploadResponseModel {
    var key: String? = null
    var signedUrl: String? = null
    var url: String? = null
}
