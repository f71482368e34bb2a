package co.valmera.app.data.model.user

class WebEngageUserDataResponseModel {
    var data: List<WebEngageAttribute> = emptyList()

    /** One user attribute: its key, its value as text and the type to set it as. */
    class WebEngageAttribute {
        var datatype: String? = null
        var key: String = ""
        var value: String = ""
    }
}
