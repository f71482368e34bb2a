/*
 * Wraps a list of NameId under data.list; both start empty rather than null.
 */
package co.valmera.app.data.model.base

class NameIdModel {
    var data: Data = Data()

    class Data {
        var list: ArrayList<NameId> = ArrayList()
    }
}
