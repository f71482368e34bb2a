package co.valmera.app.data.model.cms.test

class TestInstructionsResponse {
    var data: TestInstructions? = null

    /** What a test's takers read before starting it, and where it is taken. */
    class TestInstructions {
        var title: String? = null
        var instructions: String? = null
        var duration: Int? = null
        var testUrl: String? = null
    }
}
