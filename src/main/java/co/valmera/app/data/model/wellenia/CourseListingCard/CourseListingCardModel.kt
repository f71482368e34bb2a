/*
 * Holds a nullable title; CourseListingCardBaseResponseModel carries it as data.
 */
package co.valmera.app.data.model.wellenia.CourseListingCard

class CourseListingCardModel {
    var title: String? = null
}
