package listeners

/** The two options of a ConfirmDialogFragment. */
interface ConfirmListener {
    fun onLeftOptionClick()

    fun onRightOptionClick()
}
