/*
 * Declares an empty class that holds no data and no behaviour.
 */
package co.valmera.app.data.model.safetynet

class SafetynetData
