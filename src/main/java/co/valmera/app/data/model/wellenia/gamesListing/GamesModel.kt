/*
 * Holds a nullable title; GamesCardResposeModel carries it as data.
 */
package co.valmera.app.data.model.wellenia.gamesListing

class GamesModel {
    var title: String? = null
}
