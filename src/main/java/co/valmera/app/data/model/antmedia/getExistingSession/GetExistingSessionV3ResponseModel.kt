/*
 * Declares GetExistingSessionV3ResponseModel, a class with no members at all.
 */
package co.valmera.app.data.model.antmedia.getExistingSession

class GetExistingSessionV3ResponseModel
