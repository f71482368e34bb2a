package app.wellenia.presenter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Waits firstDelay, then runs action once, or repeatedly every repeatDelay while the scope is active
suspend fun CoroutineScope.runCardsTimer(firstDelay: Long, repeatDelay: Long, action: () -> Unit) {
    delay(firstDelay)

    // Zero or negative repeatDelay runs action exactly once.
    if (repeatDelay <= 0) {
        action()
        return
    }

    // Cancelling the scope ends the loop.
    while (isActive) {
        action()
        delay(repeatDelay)
    }
}
