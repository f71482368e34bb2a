package co.valmera.app.data.model.antmedia.createSessionRM

/** A created live session as scheduled: its title, the courses it goes to and when it starts. */
class CreateData {
    var title: String? = null
    var courseNames: ArrayList<String>? = null
    var startTime: String? = null
}
