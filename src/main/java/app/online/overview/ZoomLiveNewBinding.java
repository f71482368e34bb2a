/*
 * Wraps an inflated layout whose root is a LinearLayout and holds no child views. bind casts the
 * given view and keeps it, and getRoot hands back that same view.
 */
package app.online.overview;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The Zoom live section of the online course overview (ll_zoom_live_new).
 */
public final class ZoomLiveNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ZoomLiveNewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZoomLiveNewBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException when the view is not a LinearLayout.
    return new ZoomLiveNewBinding((LinearLayout) rootView);
  }
}
