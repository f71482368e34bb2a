/*
 * Row data for CouponOverviewAdapter; couponAction also seeds each row's assigned state.
 */
package app.ui.adapter

data class UserAll(
    val couponType: String,
    val couponName: String,
    val couponVaidity: String,
    val couponId: String,
    val couponAction: String
)
