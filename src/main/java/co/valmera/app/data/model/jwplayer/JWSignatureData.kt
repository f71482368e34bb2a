/*
 * Declares the JWSignatureData class with no properties or methods.
 */
package co.valmera.app.data.model.jwplayer

class JWSignatureData
