package co.valmera.app.data.model.renleRel

/** One page of the folders across courses. */
class BriteRexListResponseModel {
    var data: BriteRexDataModel? = null
}
