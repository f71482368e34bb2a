package polltimer

/** Where a poll's countdown is: running with the time left (milliseconds), or over. */
sealed class PollTimerState {
    class Tick(val timeLeft: Long) : PollTimerState()

    object Expired : PollTimerState()
}
