/*
 * Wraps a list of Poster templates under data, null until set.
 */
package co.valmera.app.data.model.grow.posters

class PostersModel {
    var data: ArrayList<Poster>? = null
}
