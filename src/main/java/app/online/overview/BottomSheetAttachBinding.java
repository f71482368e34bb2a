/*
 * Gives typed access to the attach sheet, built from a LayoutInflater or from an existing view.
 * Both inflate overloads end in bind, so they fail on the same missing views that bind does. The
 * single-argument form inflates with no parent and no attaching.
 */
package app.online.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * Holds typed references to the views of the bottom_sheet_attach layout. An instance only comes out of bind,
 * which throws unless every required view is found, so no field is ever null.
 */
public final class BottomSheetAttachBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llAddDocument;

  @NonNull
  public final LinearLayout llAddImage;

  @NonNull
  public final LinearLayout llCancel;

  @NonNull
  public final LinearLayout llRecordAudio;

  private BottomSheetAttachBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivClose,
      @NonNull LinearLayout llAddDocument,
      @NonNull LinearLayout llAddImage,
      @NonNull LinearLayout llCancel,
      @NonNull LinearLayout llRecordAudio) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llAddDocument = llAddDocument;
    this.llAddImage = llAddImage;
    this.llCancel = llCancel;
    this.llRecordAudio = llRecordAudio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetAttachBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout params of the root element are not applied to the inflated
    // view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetAttachBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself, so root is always the inflated sheet and never the
    // parent. That keeps the later bind call pointed at the sheet's own views.
    View root = inflater.inflate(R.layout.bottom_sheet_attach, parent, false);
    if (attachToParent) {
      // attachToParent set to true with a null parent throws NullPointerException here, before
      // bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view id not found under rootView.
   */
  @NonNull
  public static BottomSheetAttachBinding bind(@NonNull View rootView) {
    int id;
    // The five lookups run in the order of the constructor's parameters and stop at the first
    // miss, so only one missing id is ever reported even if several are absent.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_add_document;
      LinearLayout llAddDocument = ViewBindings.findChildViewById(rootView, id);
      if (llAddDocument == null) {
        break missingId;
      }

      id = R.id.ll_add_image;
      LinearLayout llAddImage = ViewBindings.findChildViewById(rootView, id);
      if (llAddImage == null) {
        break missingId;
      }

      id = R.id.ll_cancel;
      LinearLayout llCancel = ViewBindings.findChildViewById(rootView, id);
      if (llCancel == null) {
        break missingId;
      }

      id = R.id.ll_record_audio;
      LinearLayout llRecordAudio = ViewBindings.findChildViewById(rootView, id);
      if (llRecordAudio == null) {
        break missingId;
      }

      // The root cast happens last. A layout whose root is not a LinearLayout passes every lookup
      // and then fails here with ClassCastException.
      return new BottomSheetAttachBinding((LinearLayout) rootView, ivClose, llAddDocument, llAddImage, llCancel, llRecordAudio);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
