/*
 * Declares an empty class: it carries no fields or methods at all.
 */
package co.valmera.app.data.model.tests.subjectiveTest

class SubmitTestResponseModel
