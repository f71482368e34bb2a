/*
 * Composable lambda bound to one message. It shows message.text in a Material 3 Text with 10 dp
 * padding on every side and a 12 sp font. The text is read from the message each time the lambda
 * runs.
 */
package us.zoom.zclips

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import us.zoom.proguard.MessageData

internal class MessageEntityText(message: MessageData) : @Composable () -> Unit {
    private val message: MessageData
    @Composable
    override operator fun invoke() {
        Text(text = this@MessageEntityText.message.text, modifier = Modifier.padding(10.dp), fontSize = 12.sp)
    }

    init {
        this.message = message
    }
}
