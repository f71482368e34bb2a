/*
 * Declares a type with no fields or methods of its own.
 */
package co.valmera.app.data.model.wellenia.revampModels

class YourScheduleCardsDataModel
