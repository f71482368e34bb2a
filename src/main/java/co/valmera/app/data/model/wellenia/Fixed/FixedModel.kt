/*
 * Holds a nullable title; FixedBaseResponseModel carries it as data.
 */
package co.valmera.app.data.model.wellenia.Fixed

class FixedModel {
    var title: String? = null
}
