/*
 * A member-less class; its instances store nothing.
 */
package co.valmera.app.data.model.editProfile

class VerifyEmailResponseModel
