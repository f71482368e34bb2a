/*
 * A class with no members, so its instances carry no data.
 */
package co.valmera.app.data.model.videostore.categories

class GetCategoryResponseModel
