// Stands for the device-fingerprint library (not on Maven Central): its default hash, SHA-256 as hex.
package hashing

import java.security.MessageDigest

class DefaultHasher : Hasher {
    override fun hash(data: String): String =
        MessageDigest.getInstance("SHA-256").digest(data.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
