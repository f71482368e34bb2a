/*
 * Wraps an already-inflated pay-instalments section as a ViewBinding that holds nothing but its
 * root. bind is the only way to get an instance, and getRoot returns that same view.
 */
package app.online.overview;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The pay-instalments section of the online course overview (ll_pay_installments).
 */
public final class PayInstallmentsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private PayInstallmentsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayInstallmentsBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException unless rootView is a LinearLayout. No child views are
    // looked up here.
    return new PayInstallmentsBinding((LinearLayout) rootView);
  }
}
