/*
 * Binds the bottom_sheet_free_test layout to typed fields. inflate builds the tree from that
 * layout, and bind finds the close image, the attempts text field, the unlimited check box and the
 * save view by id. bind then stores them with the LinearLayout root in a new instance whose fields
 * are all final.
 */
package app.online.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * The sheet for a free test's number of attempts.
 */
public final class FreeTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final EditText etAttempts;

  @NonNull
  public final CheckBox cbUnlimited;

  /**
   * Typed as TextView, so any TextView subclass at btn_save is accepted, a Button included.
   */
  @NonNull
  public final TextView btnSave;

  private FreeTestBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose, @NonNull EditText etAttempts, @NonNull CheckBox cbUnlimited, @NonNull TextView btnSave) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.etAttempts = etAttempts;
    this.cbUnlimited = cbUnlimited;
    this.btnSave = btnSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FreeTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated unattached and added by hand when attachToParent is true. That path
    // needs a non-null parent, while a null parent with false simply gives a root with no layout
    // parameters from a parent.
    View root = inflater.inflate(R.layout.bottom_sheet_free_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static FreeTestBinding bind(@NonNull View rootView) {
    // Lookups go iv_close, et_attempts, cb_unlimited, btn_save. The first null ends the labeled
    // block with id still holding that entry for the message, so a sheet missing both et_attempts
    // and btn_save reports et_attempts.
    int id;
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.et_attempts;
      EditText etAttempts = ViewBindings.findChildViewById(rootView, id);
      if (etAttempts == null) {
        break missingId;
      }

      id = R.id.cb_unlimited;
      CheckBox cbUnlimited = ViewBindings.findChildViewById(rootView, id);
      if (cbUnlimited == null) {
        break missingId;
      }

      id = R.id.btn_save;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      return new FreeTestBinding((LinearLayout) rootView, ivClose, etAttempts, cbUnlimited, btnSave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
