/*
 * A class with no properties or methods defined on it.
 */
package co.valmera.app.data.model.caretaker

class GetTutorsModel
