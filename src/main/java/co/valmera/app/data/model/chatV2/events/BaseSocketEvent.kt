package co.valmera.app.data.model.chatV2.events

/** An event sent on the app's event bus about something that changed outside the screen. */
open class BaseSocketEvent
