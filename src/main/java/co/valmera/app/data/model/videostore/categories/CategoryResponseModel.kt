/*
 * Nests CategoryResponse, a data class, so an equal id and name make equal categories.
 */
package co.valmera.app.data.model.videostore.categories

class CategoryResponseModel {
    data class CategoryResponse(var id: Int = 0, var name: String? = null)
}
