package co.valmera.app.ui.tutor.couponManagement.couponHistory

import co.valmera.app.ui.base.BaseActivity

/** A screen AppComponent injects; it shows nothing of its own yet. */
class CouponHistory : BaseActivity()
