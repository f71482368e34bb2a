package co.valmera.app.data.model.videostore.overview.live

class UpcomingListResponseModel
