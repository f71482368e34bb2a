/*
 * Wraps an already-inflated live class section as a ViewBinding that holds nothing but its root.
 * bind is the only way to get an instance, and getRoot returns that same view.
 */
package app.online.overview;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A live class section of the online course overview (ll_live_stream, ll_zoom_live, ll_zoom_live_v2).
 */
public final class LiveStreamBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LiveStreamBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveStreamBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException unless rootView is a LinearLayout. No child view is
    // looked up, so a LinearLayout root is the only requirement.
    return new LiveStreamBinding((LinearLayout) rootView);
  }
}
