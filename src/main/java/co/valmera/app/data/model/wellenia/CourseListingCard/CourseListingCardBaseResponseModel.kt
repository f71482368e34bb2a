package co.valmera.app.data.model.wellenia.CourseListingCard

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class CourseListingCardBaseResponseModel {
    var data: CourseListingCardModel? = null
    var newPosition: Int? = null
}
