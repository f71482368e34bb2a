/*
 * Declares a class with no members; instances hold no state.
 */
package co.valmera.app.data.model.batch.list

class BatchListModel
