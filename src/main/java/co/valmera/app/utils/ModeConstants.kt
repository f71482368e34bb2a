package co.valmera.app.utils

object ModeConstants {

    /** Batch type sent as batchType when listing batches. */
    enum class Mode(val value: Int) {
        OFFLINE(1)
    }
}
