/*
 * Wraps a LinearLayout root with typed references to an ImageView, a TextView and an AppCompat
 * SearchView found beneath it. bind resolves the three ids in order and builds the holder through
 * the private constructor once all are present. getRoot returns the root it was given.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * Holds typed references to the views of the layout_test_search layout: the search of a batch's tests.
 */
public final class LayoutTestSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final TextView tvSearch;

  /**
   * This is the androidx.appcompat SearchView, not android.widget.SearchView; a layout that uses
   * the platform class here makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final SearchView searchView;

  private LayoutTestSearchBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSearch, @NonNull TextView tvSearch, @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.ivSearch = ivSearch;
    this.tvSearch = tvSearch;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static LayoutTestSearchBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; after a failed lookup it still names that view for the
    // exception below.
    int id;
    missingId: {
      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // Reached only when all three views were found; ClassCastException results if the root is
      // not a LinearLayout.
      return new LayoutTestSearchBinding((LinearLayout) rootView, ivSearch, tvSearch, searchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
