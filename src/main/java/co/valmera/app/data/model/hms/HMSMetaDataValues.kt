package co.valmera.app.data.model.hms

/** The live session's shared state: the connection ids of the blocked participants. */
class HMSMetaDataValues {
    var blocked: List<String>? = null
}
