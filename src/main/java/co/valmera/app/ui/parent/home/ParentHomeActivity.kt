package co.valmera.app.ui.parent.home

import co.valmera.app.ui.tutor.home.HomeActivity

/** The parent's home, as the tutor's. */
class ParentHomeActivity : HomeActivity()
