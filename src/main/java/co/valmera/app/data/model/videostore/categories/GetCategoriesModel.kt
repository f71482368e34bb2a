package co.valmera.app.data.model.videostore.categories

class GetCategoriesModel {
    var data: Data? = null

    class Data {
        var categories: ArrayList<CategoryResponseModel.CategoryResponse>? = null
    }
}
