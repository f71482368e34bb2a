/*
 * Wraps an already-inflated shipment delivery section as a ViewBinding that holds nothing but its
 * root. bind is the only way to get an instance, and getRoot returns that same view.
 */
package app.online.overview;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The shipment delivery section of the online course overview (cl_shipment_delivery).
 */
public final class ShipmentDeliveryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ShipmentDeliveryBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShipmentDeliveryBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException unless rootView is a LinearLayout. No child views are
    // looked up here, so any LinearLayout is accepted.
    return new ShipmentDeliveryBinding((LinearLayout) rootView);
  }
}
