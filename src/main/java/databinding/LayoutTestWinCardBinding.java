/*
 * Wraps a LinearLayout root with typed references to a LinearLayout, a TextView and an ImageView
 * found under it. bind resolves the three ids in a fixed order and stops at the first missing one,
 * throwing with its resource name. Otherwise it builds the holder, and getRoot returns the root.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * Holds typed references to the views of the layout_test_win_card layout: a student's peer-challenge win card.
 */
public final class LayoutTestWinCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llWinPoints;

  @NonNull
  public final TextView tvWinText;

  @NonNull
  public final ImageView ivWinIcon;

  /**
   * Private, so bind is the only way to create one; each argument is a view that bind has
   * confirmed exists.
   */
  private LayoutTestWinCardBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llWinPoints, @NonNull TextView tvWinText, @NonNull ImageView ivWinIcon) {
    this.rootView = rootView;
    this.llWinPoints = llWinPoints;
    this.tvWinText = tvWinText;
    this.ivWinIcon = ivWinIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static LayoutTestWinCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups follow field order; id is assigned before each search, so the message names
      // whichever search failed.
      id = R.id.ll_win_points;
      LinearLayout llWinPoints = ViewBindings.findChildViewById(rootView, id);
      if (llWinPoints == null) {
        break missingId;
      }

      id = R.id.tv_win_text;
      TextView tvWinText = ViewBindings.findChildViewById(rootView, id);
      if (tvWinText == null) {
        break missingId;
      }

      id = R.id.iv_win_icon;
      ImageView ivWinIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWinIcon == null) {
        break missingId;
      }

      // The root is cast last, after all three children were found.
      return new LayoutTestWinCardBinding((LinearLayout) rootView, llWinPoints, tvWinText, ivWinIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
