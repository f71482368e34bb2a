// Stands for the device-fingerprint library (not on Maven Central): the hash a fingerprint is made with.
package hashing

interface Hasher {
    fun hash(data: String): String
}
