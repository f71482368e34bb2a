/*
 * Wraps a list of BatchBaseModel under data, which may be null.
 */
package co.valmera.app.data.model.batch.list

import co.valmera.app.data.model.base.BatchBaseModel

class BatchBaseListModel {
    var data: ArrayList<BatchBaseModel>? = null
}
