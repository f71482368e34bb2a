package co.valmera.app.data.model.wellenia.courseIn

import app.ui.sheets.SubjectItem

/** What a home card's picker offers: categories to pick one of, or subjects to pick several of. */
class CategoryDataModel {
    var data: CategoryData? = null

    class CategoryData {
        var categories: ArrayList<CategoryItem>? = null
        var subjects: ArrayList<SubjectItem>? = null
        var selectedSubjectIds: ArrayList<Int>? = null
    }
}
