package co.valmera.app.ui.tutor.createclass

/** Edits a batch's class (CreateClassActivity's PARAM_CLASS, PARAM_BATCH_ID, PARAM_BATCH_CODE) in the class form. */
class UpdateClassActivity : CreateClassActivity() {

    override fun inject() = activityComponent.injectUpdateClassActivity(this)
}
