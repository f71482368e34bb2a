/*
 * Declares a class with no properties, so instances hold no data.
 */
package co.valmera.app.data.model.notices.edit

class NoticeHistoryEditModel
