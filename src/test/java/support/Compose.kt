package support

import android.os.Looper
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Lets the main looper's clock run on by [time] in frames, so Compose recomposes and timers fire. */
fun frames(time: Duration = Duration.ofMillis(100)) {
    repeat((time.toMillis() / 16 + 1).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
}

/** The nodes the Compose views under this view show, merged as a screen reader reads them. */
private fun View.composeNodes(): List<SemanticsNode> = tree().filterIsInstance<ViewRootForTest>().flatMap { root ->
    generateSequence(listOf(root.semanticsOwner.rootSemanticsNode)) { nodes -> nodes.flatMap { it.children }.ifEmpty { null } }.flatten()
}

private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

/** The texts the Compose views under this view show. */
fun View.composeTexts(): List<String> = composeNodes().flatMap { it.texts() }

/** Taps what shows [text] and can be tapped, then lets Compose answer. */
fun View.tap(text: String) {
    composeNodes().first { text in it.texts() && it.config.getOrNull(SemanticsActions.OnClick) != null }
        .config[SemanticsActions.OnClick].action!!()
    frames()
}
