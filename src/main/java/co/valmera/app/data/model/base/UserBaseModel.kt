package co.valmera.app.data.model.base

open class UserBaseModel {
    var id: Int? = null
    var name: String? = null
    var email: String? = null
    var mobile: String? = null
    var imageUrl: String? = null
    var type: Int? = null
}
