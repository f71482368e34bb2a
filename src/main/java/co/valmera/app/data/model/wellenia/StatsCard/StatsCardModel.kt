/*
 * Holds a nullable title; StatsCardBaseResponseModel carries it as data.
 */
package co.valmera.app.data.model.wellenia.StatsCard

class StatsCardModel {
    var title: String? = null
}
