/*
 * Gives typed access to the sms_recharge layout: cancel and confirm buttons, a Material Slider,
 * and three TextViews under a LinearLayout root. inflate builds the tree detached, adds it to
 * parent if asked, then calls bind. bind looks up all six views in a fixed order and either
 * returns a binding holding them or throws on the first missing one. The binding keeps nothing
 * else, so callers read its public fields.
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

import com.google.android.material.slider.Slider;

import co.andrea.gmffe.R;

/** Holds typed references to the views of the sms_recharge layout. */
public final class SmsRechargeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final Slider slider;

  @NonNull
  public final TextView tvMaxValue;

  @NonNull
  public final TextView tvMinValue;

  @NonNull
  public final TextView tvSmsCount;

  /**
   * Private, so bind is the only way to build an instance, and every view stored here has already
   * been found non-null.
   */
  private SmsRechargeBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnConfirm, @NonNull Slider slider, @NonNull TextView tvMaxValue,
      @NonNull TextView tvMinValue, @NonNull TextView tvSmsCount) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.slider = slider;
    this.tvMaxValue = tvMaxValue;
    this.tvMinValue = tvMinValue;
    this.tvSmsCount = tvSmsCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmsRechargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps parent to layout params only. When attachToParent is true, parent
    // must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.sms_recharge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static SmsRechargeBinding bind(@NonNull View rootView) {
    int id;
    // The views are looked up in the order btn_cancel, btn_confirm, slider, tv_max_value,
    // tv_min_value, tv_sms_count, and id is written before each search. If slider is absent, both
    // buttons have been found, id holds R.id.slider, the three text views are never searched, and
    // the message names slider.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.slider;
      Slider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.tv_max_value;
      TextView tvMaxValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxValue == null) {
        break missingId;
      }

      id = R.id.tv_min_value;
      TextView tvMinValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMinValue == null) {
        break missingId;
      }

      id = R.id.tv_sms_count;
      TextView tvSmsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSmsCount == null) {
        break missingId;
      }

      // Throws ClassCastException unless rootView is a LinearLayout, even after all six lookups
      // succeed.
      return new SmsRechargeBinding((LinearLayout) rootView, btnCancel, btnConfirm, slider,
          tvMaxValue, tvMinValue, tvSmsCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
