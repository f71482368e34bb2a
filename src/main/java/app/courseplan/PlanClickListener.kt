/*
 * A one-method callback, onClick, that takes no arguments.
 */
package app.courseplan

interface PlanClickListener {
    fun onClick()
}
