package co.valmera.app.data.model.wellenia.onboarding

/** A home card's answer: its data and the slot it moves to, when the server moves it. */
class OnboardingProcessModel {
    var data: OnboardingModel? = null
    var newPosition: Int? = null
}
