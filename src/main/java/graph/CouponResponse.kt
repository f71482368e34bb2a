package graph

class CouponResponse
