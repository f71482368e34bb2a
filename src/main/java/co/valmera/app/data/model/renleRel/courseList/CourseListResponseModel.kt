package co.valmera.app.data.model.renleRel.courseList

class CourseListResponseModel
