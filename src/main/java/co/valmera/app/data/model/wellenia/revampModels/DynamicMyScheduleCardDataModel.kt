/*
 * Carries one optional title, which stays null until something sets it.
 */
package co.valmera.app.data.model.wellenia.revampModels

class DynamicMyScheduleCardDataModel {
    var title: String? = null
}
