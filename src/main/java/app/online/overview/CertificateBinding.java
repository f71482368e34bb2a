/*
 * Wraps only the certificate layout root and looks up no children, so bind never throws the
 * missing-view error. It only casts, failing with ClassCastException when the root isn't a
 * LinearLayout.
 */
package app.online.overview;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The certificate section of the online course overview (ll_certificate).
 */
public final class CertificateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private CertificateBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CertificateBinding bind(@NonNull View rootView) {
    return new CertificateBinding((LinearLayout) rootView);
  }
}
