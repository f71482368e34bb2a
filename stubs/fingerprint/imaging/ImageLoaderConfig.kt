// Stands for the device-fingerprint library (not on Maven Central): its configuration, the version of
// the signal set and the hasher.
package imaging

import hashing.Hasher

class ImageLoaderConfig(val version: Int, val hasher: Hasher)
