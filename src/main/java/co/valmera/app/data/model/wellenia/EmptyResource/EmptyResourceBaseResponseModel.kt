package co.valmera.app.data.model.wellenia.EmptyResource

class EmptyResourceBaseResponseModel
