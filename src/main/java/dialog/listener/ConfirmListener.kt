package dialog.listener

/** Answer of a [dialog.ConfirmDialog] shown as a fragment. */
interface ConfirmListener {
    fun onConfirm()
    fun onCancel()
}
