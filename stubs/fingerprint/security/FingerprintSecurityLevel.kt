// Stands for the device-fingerprint library (not on Maven Central): how stable the signals that make
// up a fingerprint must be (STABLE = only those that survive app reinstalls and updates).
package security

enum class FingerprintSecurityLevel {
    STABLE, OPTIMAL, UNIQUE
}
