/*
 * Row data for ResellerCouponsAdapter: a coupon's display name and id.
 */
package app.ui.adapter

data class ResellerCoupons(
    val couponName: String,
    val couponId: String,
)
