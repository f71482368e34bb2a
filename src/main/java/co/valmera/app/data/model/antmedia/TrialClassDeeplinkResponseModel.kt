/*
 * Wraps one TrialClassDeeplinkDataModel; data starts as an empty instance, not null.
 */
package co.valmera.app.data.model.antmedia

class TrialClassDeeplinkResponseModel {
    var data: TrialClassDeeplinkDataModel = TrialClassDeeplinkDataModel()
}
