/*
 * Wraps an already-inflated new live stream section as a ViewBinding that holds nothing but its
 * root. bind is the only way to get an instance, and getRoot returns that same view.
 */
package app.online.overview;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The new live stream section of the online course overview (ll_live_stream_new).
 */
public final class LiveStreamNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LiveStreamNewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveStreamNewBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException unless rootView is a LinearLayout. No child view is
    // looked up, so a LinearLayout root is the only requirement.
    return new LiveStreamNewBinding((LinearLayout) rootView);
  }
}
