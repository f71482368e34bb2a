package listener

/** Answer of a text-entry dialog, with the text as entered. */
interface DialogTextListener {
    fun onCancel(text: String)
    fun onSubmit(text: String)
}
