package co.valmera.app.data.model.wellenia.courseIn

/** A sub-category edit as a card hands it over: what to add, the screen to edit, and the items. */
class SubCategoryModel {
    var addCategory: Boolean? = null
    var addSubCategory: Boolean? = null
    var editScreenName: String? = null
    var subCategoryList: ArrayList<Item>? = null

    class Item {
        var id: Int? = null
        var parentId: Int? = null
        var isSelected: Int? = null
    }
}
