package co.valmera.app.data.model.credit

class CreditsModel {
    var credit: Credit? = null

    class Credit {
        var totalCredits: String? = null
        var creditsHistory: ArrayList<CreditsHistory>? = null
        var coinsPerStep: Int? = null
        /** SMS per coins, e.g. "1/10" (1 SMS for 10 coins). */
        var smsCoinsRatio: String? = null
    }
}
