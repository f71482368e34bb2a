/*
 * Holds the home cards under data.withAuth.cards, with a rendered-data flag read through
 * isFromRenderedData().
 */
package co.valmera.app.data.model.wellenia.cards

import com.google.gson.annotations.SerializedName

class FetchCardsResponseModel {
    var data: Data? = null

    class Data {
        var withAuth: WithAuth? = null

        /**
         * Gson fills this private field from the JSON key isFromRenderedData.
         */
        @SerializedName("isFromRenderedData")
        private var fromRenderedData: Boolean? = null

        fun isFromRenderedData(): Boolean? = fromRenderedData
    }

    class WithAuth {
        var cards: ArrayList<WelleNiaModel>? = null
    }
}
