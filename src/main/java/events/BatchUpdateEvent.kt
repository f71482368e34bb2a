package events

/** Sent on the app bus when a batch was created, edited or deleted. */
class BatchUpdateEvent
