/*
 * Wraps a DataCart under data, which starts as an empty DataCart rather than null.
 */
package co.valmera.app.data.model.bundlerecommendation

class CartResponseModel {
    var data: DataCart = DataCart()
}
