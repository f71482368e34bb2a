/*
 * Wraps one TestLink in testLink. The link and each of its fields stay null until set.
 */
package co.valmera.app.data.model.student

class TestLinkModel {
    var testLink: TestLink? = null

    /** Where the test is taken. */
    class TestLink {
        var url: String? = null
        var onlineTestType: Int? = null
        var testId: String? = null
        var cmsAccessToken: String? = null
        var isNative: Int? = null
    }
}
