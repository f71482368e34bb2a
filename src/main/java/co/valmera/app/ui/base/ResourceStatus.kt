package co.valmera.app.ui.base

/** Where a request behind a [app.base.mvp.Resource] stands. */
enum class ResourceStatus {
    SUCCESS,
    LOADING,
    ERROR
}
