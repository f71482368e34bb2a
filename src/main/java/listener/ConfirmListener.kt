package listener

/** The answer of a [dialog.ConfirmationDialog]. */
interface ConfirmListener {
    fun onPositiveClick()

    fun onNegativeClick()
}
