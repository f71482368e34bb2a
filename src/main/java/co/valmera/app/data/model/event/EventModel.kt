package co.valmera.app.data.model.event

/** An event the web screens hand over as JSON. */
class EventModel
