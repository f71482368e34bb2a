/*
 * Contract for the coupon screen's presenter: looks up a coupon by code, validates a discount
 * amount, and compares picked clock times against calendars.
 */
package coupon

import app.base.mvp.MvpPresenter2
import java.util.Calendar

interface CouponMvpPresenter<V : CouponView> : MvpPresenter2<V> {
    fun applyCoupon(code: String)
    fun validateCouponAmount(amount: Int)
    fun isValidStartTime(dateCalendar: Calendar, startCalendar: Calendar, checkHour: Int, checkMinute: Int): Boolean
    fun isTimeBeforeNow(dateCalendar: Calendar, checkHour: Int, checkMinute: Int): Boolean
}
