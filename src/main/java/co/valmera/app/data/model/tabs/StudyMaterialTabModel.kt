package co.valmera.app.data.model.tabs

/** A tab of the study material screen (selected, live or notes). */
class StudyMaterialTabModel
