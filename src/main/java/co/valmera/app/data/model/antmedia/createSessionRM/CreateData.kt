package co.valmera.app.data.model.antmedia.createSessionRM

/** What creating a live session needs: the session's title and the courses it can go to. */
class CreateData {
    var title: String? = null
    var courseNames: ArrayList<String>? = null
}
