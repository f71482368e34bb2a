/*
 * Wraps one TestBaseModel under data, which is null until set.
 */
package co.valmera.app.data.model.tests

import co.valmera.app.data.model.base.TestBaseModel

class CreateTestOkModel {
    var data: TestBaseModel? = null
}
