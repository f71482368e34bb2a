package co.valmera.app.data.model.wellenia.gamesListing

class GamesCardResposeModel
