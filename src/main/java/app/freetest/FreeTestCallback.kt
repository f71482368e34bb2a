/*
 * Receives the values the free-test sheets collect: attempts text, start and end times.
 */
package app.freetest

interface FreeTestCallback {
    fun onAttemptsConfirmed(attempts: String)
    fun onStartTimeSelected(selectedTimePeriod: String, selectedTimeMillis: Long)
    fun onEndTimeSelected(selectedTimePeriod: String, selectedTimeMillis: Long)
}
