package app.events

/** Sent on the app's bus when the screens showing a batch's notices should load them again. */
class RefreshEvent
