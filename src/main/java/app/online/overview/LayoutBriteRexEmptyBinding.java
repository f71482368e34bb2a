package app.online.overview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * Holds typed references to the views of the layout_brite_rex_empty layout. An instance only comes out of bind,
 * which throws unless every required view is found, so no field is ever null.
 */
public final class LayoutBriteRexEmptyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final TextView tvEmptyMessage;

  private LayoutBriteRexEmptyBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout llEmpty, @NonNull TextView tvEmptyMessage) {
    this.rootView = rootView;
    this.llEmpty = llEmpty;
    this.tvEmptyMessage = tvEmptyMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Throws NullPointerException naming the first required view id not found under rootView.
   */
  @NonNull
  public static LayoutBriteRexEmptyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ll_empty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.tv_empty_message;
      TextView tvEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMessage == null) {
        break missingId;
      }

      return new LayoutBriteRexEmptyBinding((FrameLayout) rootView, llEmpty, tvEmptyMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
