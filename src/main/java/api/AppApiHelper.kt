/*
 * The ApiHelper that injection supplies; it takes no dependencies.
 */
package api

import api.ApiHelper
import javax.inject.Inject

class AppApiHelper @Inject constructor() : ApiHelper
