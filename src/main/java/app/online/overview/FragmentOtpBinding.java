/*
 * Binds the views of the fragment_otp layout: a LinearLayout root holding an EditText, a
 * ProgressButton and several TextViews. inflate creates the layout without attaching it,
 * optionally adds it to the parent, then passes the root to bind. bind looks up each child by id
 * in a fixed order and stops at the first one missing. The resulting object holds only final
 * references, so callers reach the views through its fields and the root through getRoot.
 */
package app.online.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;
import co.valmera.app.ui.custom.ProgressButton;

/**
 * Holds typed references to the views of the fragment_otp layout. An instance only comes out of
 * bind, which throws unless every required view is found, so no field is ever null.
 */
public final class FragmentOtpBinding implements ViewBinding {
  /**
   * This is the same object as dialogContainer, kept private so that it is reached only through
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnResendOtp;

  @NonNull
  public final TextView closeSheet;

  /** The root itself, which carries the dialog_container id. */
  @NonNull
  public final LinearLayout dialogContainer;

  @NonNull
  public final EditText etEnterOtp;

  @NonNull
  public final ProgressButton llVerifyOtp;

  @NonNull
  public final TextView tvErrorInfo;

  @NonNull
  public final TextView txtCounter;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final TextView txtTitle;

  public FragmentOtpBinding(@NonNull LinearLayout rootView, @NonNull TextView btnResendOtp,
      @NonNull TextView closeSheet, @NonNull LinearLayout dialogContainer,
      @NonNull EditText etEnterOtp, @NonNull ProgressButton llVerifyOtp,
      @NonNull TextView tvErrorInfo, @NonNull TextView txtCounter, @NonNull TextView txtMessage,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnResendOtp = btnResendOtp;
    this.closeSheet = closeSheet;
    this.dialogContainer = dialogContainer;
    this.etEnterOtp = etEnterOtp;
    this.llVerifyOtp = llVerifyOtp;
    this.tvErrorInfo = tvErrorInfo;
    this.txtCounter = txtCounter;
    this.txtMessage = txtMessage;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, which bind
    // needs in order to cast it; parent still supplies the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_otp, parent, false);
    // The view is added to the parent only after inflating, so a call with attachToParent set to
    // true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static FragmentOtpBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block while id still holds the id just searched for,
    // so the code after the block can name it. Reaching the return means all seven lookups
    // succeeded.
    missingId: {
      id = R.id.btn_resend_otp;
      TextView btnResendOtp = ViewBindings.findChildViewById(rootView, id);
      if (btnResendOtp == null) {
        break missingId;
      }

      id = R.id.close_sheet;
      TextView closeSheet = ViewBindings.findChildViewById(rootView, id);
      if (closeSheet == null) {
        break missingId;
      }

      // The cast comes after the first two lookups. If close_sheet is missing, the
      // NullPointerException is thrown first. A root that is not a LinearLayout throws
      // ClassCastException here only after both of those views were found.
      LinearLayout dialogContainer = (LinearLayout) rootView;

      id = R.id.et_enter_otp;
      EditText etEnterOtp = ViewBindings.findChildViewById(rootView, id);
      if (etEnterOtp == null) {
        break missingId;
      }

      id = R.id.ll_verify_otp;
      ProgressButton llVerifyOtp = ViewBindings.findChildViewById(rootView, id);
      if (llVerifyOtp == null) {
        break missingId;
      }

      id = R.id.tv_error_info;
      TextView tvErrorInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorInfo == null) {
        break missingId;
      }

      id = R.id.txt_counter;
      TextView txtCounter = ViewBindings.findChildViewById(rootView, id);
      if (txtCounter == null) {
        break missingId;
      }

      id = R.id.txt_message;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new FragmentOtpBinding((LinearLayout) rootView, btnResendOtp, closeSheet,
          dialogContainer, etEnterOtp, llVerifyOtp, tvErrorInfo, txtCounter, txtMessage, txtTitle);
    }
    // Turns the numeric id into its full resource name, in the form package:id/entry, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
