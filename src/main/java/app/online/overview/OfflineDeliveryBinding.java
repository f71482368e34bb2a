/*
 * Wraps an already-inflated offline delivery section as a ViewBinding that holds nothing but its
 * root. bind is the only way to get an instance, and getRoot returns that same view.
 */
package app.online.overview;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The offline delivery section of the online course overview (cl_offline_delivery).
 */
public final class OfflineDeliveryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private OfflineDeliveryBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OfflineDeliveryBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException unless rootView is a LinearLayout. No child views are
    // looked up here.
    return new OfflineDeliveryBinding((LinearLayout) rootView);
  }
}
