/*
 * Wraps the list of marketing filter tags, which stays null until set.
 */
package co.valmera.app.data.model.grow.common

class PosterFilterTagsResponseModel {
    var marketingFilterTags: ArrayList<MarketingFilterTag>? = null
}
