// Stands for the device-fingerprint library (not on Maven Central): a computed device fingerprint.
package imaging

class ImageLoadResult(val id: String)
