/*
 * Wraps an inflated layout root in an object whose public fields point at six views found beneath
 * it, so callers reach them without repeated lookups. The static bind looks each view up by id in
 * a fixed order. It passes the views, with the root cast to LinearLayout, to the private
 * constructor. getRoot hands the root back through the ViewBinding interface, and the fields never
 * change once built.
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
 * Holds typed references to the views of the layout_resources_section layout. An instance only comes out of bind,
 * which throws unless every required view is found, so no field is ever null.
 */
public final class LayoutResourcesSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout banner;

  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final LinearLayout llFilter;

  @NonNull
  public final LinearLayout llSort;

  @NonNull
  public final TextView tvSort;

  @NonNull
  public final TextView tvTotal;

  private LayoutResourcesSectionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout banner,
      @NonNull ImageView ivFilter,
      @NonNull LinearLayout llFilter,
      @NonNull LinearLayout llSort,
      @NonNull TextView tvSort,
      @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.banner = banner;
    this.ivFilter = ivFilter;
    this.llFilter = llFilter;
    this.llSort = llSort;
    this.tvSort = tvSort;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view that bind received, not a copy, so adding it to a parent or detaching
    // it acts on the caller's layout.
    return rootView;
  }

  /**
   * Throws NullPointerException naming the first required view id not found under rootView.
   */
  @NonNull
  public static LayoutResourcesSectionBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; when a lookup fails, the break leaves it set, so the
    // exception below names exactly that view.
    int id;
    missingId: {
      id = R.id.banner;
      // ViewBindings searches the views under rootView, not rootView itself, so an id placed on
      // the root would not be found here.
      LinearLayout banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.iv_filter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.ll_filter;
      LinearLayout llFilter = ViewBindings.findChildViewById(rootView, id);
      if (llFilter == null) {
        break missingId;
      }

      id = R.id.ll_sort;
      LinearLayout llSort = ViewBindings.findChildViewById(rootView, id);
      if (llSort == null) {
        break missingId;
      }

      id = R.id.tv_sort;
      TextView tvSort = ViewBindings.findChildViewById(rootView, id);
      if (tvSort == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast throws ClassCastException if the
      // root is another kind of view.
      return new LayoutResourcesSectionBinding((LinearLayout) rootView, banner, ivFilter, llFilter, llSort, tvSort, tvTotal);
    }
    // Turns the numeric id into its resource name, so the message shows the id as written in the
    // layout rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
