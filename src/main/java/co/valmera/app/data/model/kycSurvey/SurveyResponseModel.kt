/*
 * Declares a class without properties; its instances store no values.
 */
package co.valmera.app.data.model.kycSurvey

class SurveyResponseModel
