/*
 * Wraps an already-inflated tutor instalments section as a ViewBinding that holds nothing but its
 * root. bind is the only way to get an instance, and getRoot returns that same view.
 */
package app.online.overview;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The tutor instalments section of the online course overview (ll_payment_installments_tutor).
 */
public final class PaymentInstallmentsTutorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private PaymentInstallmentsTutorBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentInstallmentsTutorBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException unless rootView is a LinearLayout. No child views are
    // looked up here, so any LinearLayout is accepted.
    return new PaymentInstallmentsTutorBinding((LinearLayout) rootView);
  }
}
