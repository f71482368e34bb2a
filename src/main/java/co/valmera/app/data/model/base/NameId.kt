package co.valmera.app.data.model.base

data class NameId(var name: String? = null, var id: Int = 0)
