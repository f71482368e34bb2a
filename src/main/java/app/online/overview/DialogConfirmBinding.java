/*
 * Gives typed access to the message, detail and two option text views of the dialog_confirm
 * layout, under a LinearLayout root. inflate builds the view tree and hands it to bind. bind looks
 * up the four required views in a fixed order and constructs the binding only when all of them
 * exist; otherwise it throws. Callers then read the public final fields and getRoot.
 */
package app.online.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * A two-option confirmation: message, detail and the two options.
 */
public final class DialogConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvDetailMessage;

  @NonNull
  public final TextView tvLeftOption;

  @NonNull
  public final TextView tvRightOption;

  /**
   * Only bind calls this, and only after every lookup has returned a view, so no field is null.
   */
  private DialogConfirmBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMessage, @NonNull TextView tvDetailMessage, @NonNull TextView tvLeftOption, @NonNull TextView tvRightOption) {
    this.rootView = rootView;
    this.tvMessage = tvMessage;
    this.tvDetailMessage = tvDetailMessage;
    this.tvLeftOption = tvLeftOption;
    this.tvRightOption = tvRightOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent with attachToRoot false lets parent supply layout params while
    // returning the layout's own root, which bind needs. When attachToParent is true, parent must
    // be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static DialogConfirmBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id holding the view id just sought. For example, if tv_detail_message is
    // absent, the loop breaks with id equal to R.id.tv_detail_message, and tv_left_option and
    // tv_right_option are never searched.
    missingId: {
      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_detail_message;
      TextView tvDetailMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailMessage == null) {
        break missingId;
      }

      id = R.id.tv_left_option;
      TextView tvLeftOption = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftOption == null) {
        break missingId;
      }

      id = R.id.tv_right_option;
      TextView tvRightOption = ViewBindings.findChildViewById(rootView, id);
      if (tvRightOption == null) {
        break missingId;
      }

      return new DialogConfirmBinding((LinearLayout) rootView, tvMessage, tvDetailMessage, tvLeftOption, tvRightOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
