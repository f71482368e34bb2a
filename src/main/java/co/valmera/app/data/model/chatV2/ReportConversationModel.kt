/*
 * Declares a class without properties or behaviour.
 */
package co.valmera.app.data.model.chatV2

class ReportConversationModel
