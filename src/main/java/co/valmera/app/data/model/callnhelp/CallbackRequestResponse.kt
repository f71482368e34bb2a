/*
 * An empty class; its instances hold no fields at all.
 */
package co.valmera.app.data.model.callnhelp

class CallbackRequestResponse
