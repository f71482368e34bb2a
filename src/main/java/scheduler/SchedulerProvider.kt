package scheduler

import io.reactivex.Scheduler

/** Where Rx work runs: io() for calls, ui()/mainThread() for results. */
interface SchedulerProvider {
    fun io(): Scheduler

    fun ui(): Scheduler

    fun mainThread(): Scheduler
}
