/*
 * A class with no members declared, so it holds no data.
 */
package co.valmera.app.data.model.cms.submit

class SubmitTestResponse
