package batchdetails

import co.valmera.app.data.model.base.TestBaseModel

/** One row of a batch's tests. */
class TestListUiModel(val test: TestBaseModel)
