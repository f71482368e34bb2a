package co.valmera.app.data.model.grow.posters

class PostersModel
