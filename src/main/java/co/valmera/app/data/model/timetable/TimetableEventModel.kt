/*
 * Nests timetable events two levels down; events and its list may each be null.
 */
package co.valmera.app.data.model.timetable

class TimetableEventModel {
    var events: Events? = null

    class Events {
        var timetableEvents: ArrayList<TimetableEvent>? = null
    }
}
