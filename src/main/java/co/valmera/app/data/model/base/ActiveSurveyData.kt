package co.valmera.app.data.model.base

/** The surveys the user is asked to answer now. */
class ActiveSurveyData
