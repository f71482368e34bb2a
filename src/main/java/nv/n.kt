package nv

/** Kotlin's Triple under the name the files use. */
typealias n<A, B, C> = Triple<A, B, C>
