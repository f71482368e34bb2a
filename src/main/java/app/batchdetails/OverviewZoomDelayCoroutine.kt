package app.batchdetails

import kotlinx.coroutines.delay

// Waits 1.5 seconds, then lets the fragment continue after the zoom card fetch
internal suspend fun BatchDetailsFragment.overviewZoomDelay() {
    // The delay suspends rather than blocks; if the scope is cancelled, onZoomCardDelayFinished
    // never runs.
    delay(1500)
    onZoomCardDelayFinished()
}
