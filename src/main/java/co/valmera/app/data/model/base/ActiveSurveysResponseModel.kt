/*
 * Wraps an ActiveSurveyData in data, which is null until set.
 */
package co.valmera.app.data.model.base

class ActiveSurveysResponseModel {
    var data: ActiveSurveyData? = null
}
