/*
 * Declares the JoinHmsSessionResponseV3 class without any properties or methods.
 */
package co.valmera.app.data.model.hms.v3

class JoinHmsSessionResponseV3
