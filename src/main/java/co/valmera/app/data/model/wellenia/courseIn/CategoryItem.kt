package co.valmera.app.data.model.wellenia.courseIn

/** A course category the user can pick. */
class CategoryItem {
    var id: Int? = null
    var name: String? = null
}
