/*
 * Declares an empty class that holds no fields and no methods.
 */
package co.valmera.app.data.model.s3Upload

class UploadResponseModelProfile
