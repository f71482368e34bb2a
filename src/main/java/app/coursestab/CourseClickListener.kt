/*
 * Callback that receives the course whose store-tab row was tapped.
 */
package app.coursestab

import co.valmera.app.data.model.videostore.course.CourseBaseModel

interface CourseClickListener {
    fun onCourseClicked(courseItem: CourseBaseModel)
}
