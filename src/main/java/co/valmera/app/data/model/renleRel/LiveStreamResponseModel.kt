package co.valmera.app.data.model.renleRel

class LiveStreamResponseModel
