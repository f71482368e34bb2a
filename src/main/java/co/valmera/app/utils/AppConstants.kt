package co.valmera.app.utils

class AppConstants {

    enum class LoginModeConstant {
        MODE_LOGGED_IN
    }

    enum class UserType(val value: Int) {
        TUTOR(1), STUDENT(2), PARENT(3), GUEST(4)
    }
}
