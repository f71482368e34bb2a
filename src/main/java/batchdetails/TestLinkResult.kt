package batchdetails

import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.student.TestLinkModel

/** Where a test the student starts is taken, and the test. */
class TestLinkResult(val testLink: TestLinkModel.TestLink?, val test: TestBaseModel?)
