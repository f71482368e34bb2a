/*
 * Wraps a LinearLayout root with no child lookups. bind only casts the given view, so it never
 * checks any id and fails only with ClassCastException when the view is not a LinearLayout.
 */
package app.online.overview;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The instalment payment summary of the online course overview (ll_installments_payment_summary).
 */
public final class InstallmentsSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private InstallmentsSummaryBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InstallmentsSummaryBinding bind(@NonNull View rootView) {
    return new InstallmentsSummaryBinding((LinearLayout) rootView);
  }
}
