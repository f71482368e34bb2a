package co.valmera.app.data.model.zoomAuth

class ZoomLiveBatchesModel
