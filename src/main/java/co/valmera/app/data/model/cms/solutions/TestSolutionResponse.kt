/*
 * An empty class; nothing is stored in its instances.
 */
package co.valmera.app.data.model.cms.solutions

class TestSolutionResponse
