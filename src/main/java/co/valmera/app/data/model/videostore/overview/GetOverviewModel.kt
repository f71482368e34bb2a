/*
 * Two parts arrive together: overviewModel, non-null by default, carries the course's prices,
 * flags and validity plans, while states may be null. The Int flags isPurchased, isOwn, status,
 * isFeatured and isLiked stay 0 when unset.
 */
package co.valmera.app.data.model.videostore.overview

import co.valmera.app.data.model.videostore.course.MultipleValidityModel

/** A course's overview, with the states a buyer picks from at checkout. Amounts are in paise. */
class GetOverviewModel {
    var overviewModel: OverViewModel = OverViewModel()
    var states: States? = null

    class OverViewModel {
        var id: Int = 0
        var name: String? = null
        var description: String? = null
        var price: Long = 0
        var discount: Long = 0
        var totalPayableAmount: Long = 0
        var isPurchased: Int = 0
        var isOwn: Int = 0
        var status: Int = 0
        var isFeatured: Int = 0
        var isLiked: Int = 0
        var likes: Int = 0
        var handlingFactor: Float = 0f
        /**
         * Null when no plans are given; each plan carries its own price, discount and handling
         * factor.
         */
        var plans: ArrayList<MultipleValidityModel>? = null
    }

    class States {
        /**
         * The states a buyer picks from; the chosen one is named by key and name.
         */
        var stateList: ArrayList<State>? = null
        var selectedStateKey: String? = null
        var selectedStateName: String? = null

        class State {
            var key: String? = null
            var name: String? = null
        }
    }
}
