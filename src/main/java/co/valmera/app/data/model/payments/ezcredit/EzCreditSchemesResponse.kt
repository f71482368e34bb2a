/*
 * Declares an empty class: no fields, no methods, nothing to fill.
 */
package co.valmera.app.data.model.payments.ezcredit

class EzCreditSchemesResponse
