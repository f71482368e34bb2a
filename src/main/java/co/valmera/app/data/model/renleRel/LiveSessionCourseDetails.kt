package co.valmera.app.data.model.renleRel

class LiveSessionCourseDetails
