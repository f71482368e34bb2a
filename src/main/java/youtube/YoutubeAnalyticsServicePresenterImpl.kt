/*
 * Gives injection an empty, constructible YoutubeAnalyticsServicePresenter that adds no members of
 * its own.
 */
package youtube

import youtube.YoutubeAnalyticsServicePresenter
import javax.inject.Inject

class YoutubeAnalyticsServicePresenterImpl @Inject constructor() : YoutubeAnalyticsServicePresenter
