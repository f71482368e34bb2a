package app.online.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import co.andrea.gmffe.R;

/**
 * The student instalments section of the online course overview (ll_payment_installments_student).
 */
public final class PaymentInstallmentsStudentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private PaymentInstallmentsStudentBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentInstallmentsStudentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentInstallmentsStudentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.payment_installments_student, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentInstallmentsStudentBinding bind(@NonNull View rootView) {
    return new PaymentInstallmentsStudentBinding((LinearLayout) rootView);
  }
}
