/*
 * Holds a nullable title; EzCredCardResposeModel carries it as data.
 */
package co.valmera.app.data.model.wellenia.ezcred

class EzCredCardModel {
    var title: String? = null
}
