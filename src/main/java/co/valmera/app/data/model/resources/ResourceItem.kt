/*
 * Holds one video's fields. id and isHidden default to 0 and type defaults to empty text, while
 * the rest start null.
 */
package co.valmera.app.data.model.resources

/** A video of a resource folder. */
class ResourceItem {
    var id: Int = 0
    var type: String = ""
    var speedControl: Int? = null
    var key: String? = null
    var title: String? = null
    var host: String? = null
    var url: String? = null
    var watermarkUrl: String? = null
    var duration: String? = null
    var isHidden: Int = 0
}
