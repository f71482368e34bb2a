/*
 * Carries one optional title, which stays null until something sets it.
 */
package co.valmera.app.data.model.wellenia.onboarding

class OnboardingModel {
    var title: String? = null
}
