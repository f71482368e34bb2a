package events

/** Sent on the app bus when a batch's contents (students, events, tests, homework) changed. */
class BatchUpdateEvent2
