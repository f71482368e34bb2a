package co.valmera.app.data.model.wellenia.CarouselEvents

class CarouselEventsBaseResponseModel
