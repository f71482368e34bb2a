/*
 * Binds the item_fee_transaction layout to its LinearLayout root, a pay Button and three text
 * views for amount, installment and tutor name. inflate builds the tree from the layout, and bind
 * looks up the four ids in order and returns an instance only when all are found.
 */
package app.online.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/** Holds typed references to the views of the item_fee_transaction layout. */
public final class ItemFeeTransactionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPay;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvInstallment;

  @NonNull
  public final TextView tvTutorName;

  /**
   * Private; bind passes the four views in the same order it finds them.
   */
  private ItemFeeTransactionBinding(@NonNull LinearLayout rootView, @NonNull Button btnPay,
      @NonNull TextView tvAmount, @NonNull TextView tvInstallment, @NonNull TextView tvTutorName) {
    this.rootView = rootView;
    this.btnPay = btnPay;
    this.tvAmount = tvAmount;
    this.tvInstallment = tvInstallment;
    this.tvTutorName = tvTutorName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeeTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so a non-null parent only provides layout parameters.
    // Attaching happens in the next step when attachToParent is true, and that step needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_fee_transaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static ItemFeeTransactionBinding bind(@NonNull View rootView) {
    // id carries the failing lookup's id out of the labeled block. A row missing tv_installment
    // fails with a message ending in id/tv_installment, even if tv_tutor_name is missing too,
    // because tv_tutor_name is never looked up.
    int id;
    missingId: {
      id = R.id.btn_pay;
      Button btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_installment;
      TextView tvInstallment = ViewBindings.findChildViewById(rootView, id);
      if (tvInstallment == null) {
        break missingId;
      }

      id = R.id.tv_tutor_name;
      TextView tvTutorName = ViewBindings.findChildViewById(rootView, id);
      if (tvTutorName == null) {
        break missingId;
      }

      return new ItemFeeTransactionBinding((LinearLayout) rootView, btnPay, tvAmount, tvInstallment,
          tvTutorName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
