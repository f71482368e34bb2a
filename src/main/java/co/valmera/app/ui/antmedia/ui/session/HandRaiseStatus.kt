package co.valmera.app.ui.antmedia.ui.session

/** A participant's hand raise: asked, accepted, rejected, or withdrawn after it was accepted. */
enum class HandRaiseStatus {
    HR_REQ,
    HR_REQ_ACC,
    HR_REQ_REJ,
    HR_REQ_ACC_WITHDRAW
}
