// Stand-in for the Zoom SDK's GL view holder (us.zoom.common.render.views.GLViewWrapper): the view a
// renderer draws into.
package us.zoom.common.render.views

import android.view.View

class GLViewWrapper(val view: View)
