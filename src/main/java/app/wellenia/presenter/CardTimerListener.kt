/*
 * One no-argument callback, onTimerElapsed, for implementers to receive.
 */
package app.wellenia.presenter

interface CardTimerListener {
    fun onTimerElapsed()
}
