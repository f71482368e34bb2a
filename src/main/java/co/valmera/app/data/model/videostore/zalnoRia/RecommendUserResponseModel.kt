/*
 * Declares a class with no properties, so an instance carries no data.
 */
package co.valmera.app.data.model.videostore.zalnoRia

class RecommendUserResponseModel
