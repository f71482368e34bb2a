/*
 * Binds the bar above the free-tests list. bind finds four required children beneath a
 * LinearLayout root in this order: tv_section_title, tv_total, ll_sort and iv_sort_anchor. It also
 * returns that root as banner. A missing id ends the lookups and is named in the thrown
 * NullPointerException.
 */
package app.online.overview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * The section bar above the free tests: title, total and the sort control.
 */
public final class LayoutTestListSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind does not search for it by id.
   */
  @NonNull
  public final LinearLayout banner;

  @NonNull
  public final TextView tvSectionTitle;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final LinearLayout llSort;

  @NonNull
  public final ImageView ivSortAnchor;

  private LayoutTestListSectionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout banner, @NonNull TextView tvSectionTitle, @NonNull TextView tvTotal, @NonNull LinearLayout llSort, @NonNull ImageView ivSortAnchor) {
    this.rootView = rootView;
    this.banner = banner;
    this.tvSectionTitle = tvSectionTitle;
    this.tvTotal = tvTotal;
    this.llSort = llSort;
    this.ivSortAnchor = ivSortAnchor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static LayoutTestListSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_section_title;
      TextView tvSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionTitle == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      // ll_sort and iv_sort_anchor are each found directly from rootView. Nothing here checks that
      // the anchor sits inside the sort container.
      id = R.id.ll_sort;
      LinearLayout llSort = ViewBindings.findChildViewById(rootView, id);
      if (llSort == null) {
        break missingId;
      }

      id = R.id.iv_sort_anchor;
      ImageView ivSortAnchor = ViewBindings.findChildViewById(rootView, id);
      if (ivSortAnchor == null) {
        break missingId;
      }

      // Taken from the root because findChildViewById never matches rootView itself, so no null
      // check is needed for it.
      LinearLayout banner = (LinearLayout) rootView;
      return new LayoutTestListSectionBinding((LinearLayout) rootView, banner, tvSectionTitle, tvTotal, llSort, ivSortAnchor);
    }
    // Names whichever of the four ids was tried last before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
