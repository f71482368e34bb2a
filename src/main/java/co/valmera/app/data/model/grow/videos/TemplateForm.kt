package co.valmera.app.data.model.grow.videos

/** A template's form: its title and the fields to fill. */
class TemplateForm {
    var templateId: String? = null
    var title: String? = null
    var fields: ArrayList<Field>? = null

    class Field {
        var key: String? = null
        var label: String? = null
        var value: String? = null
    }
}
