package co.valmera.app.data.model.tests

/** A topic of a chapter that a test can cover. */
class Topic {
    var id: Int? = null
    var name: String? = null
}
