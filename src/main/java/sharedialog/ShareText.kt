package sharedialog

import android.content.Context
import android.content.Intent
import co.valmera.app.ui.common.appSharability.data.ElmeRaData

/** What a share sends: the message, or else the card's title and its organisation ([orgName] when the card names none). */
fun ElmeRaData.shareText(orgName: () -> String?): String {
    message?.takeIf { it.isNotBlank() }?.let { return it }
    val template = templateData
    return listOfNotNull(template?.title, template?.orgName ?: orgName()).joinToString("\n")
}

/** Hands [text] to the system's share sheet, titled [chooserTitle]. */
fun Context.shareText(text: String, chooserTitle: Int) {
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    startActivity(Intent.createChooser(send, getString(chooserTitle)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
