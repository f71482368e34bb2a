/*
 * Declares an empty class with no fields, methods or state.
 */
package co.valmera.app.data.model.payments.structure

class FeeStructureModel
