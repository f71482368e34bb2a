/*
 * An injectable ContentHelper that has no members and no constructor arguments.
 */
package content

import content.ContentHelper
import javax.inject.Inject

class ContentHelperImpl @Inject constructor() : ContentHelper
