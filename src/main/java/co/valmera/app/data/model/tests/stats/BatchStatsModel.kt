/*
 * Declares an empty class with no fields, methods or state.
 */
package co.valmera.app.data.model.tests.stats

class BatchStatsModel
