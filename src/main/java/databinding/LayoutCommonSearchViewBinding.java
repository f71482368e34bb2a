/*
 * Gives typed access to a search block made of a container, a bar, an AppCompat SearchView and a
 * TextView label. It has no inflate method, so it is only built through bind on a view that
 * already exists, as FragmentResourcesBinding does for the view whose id is ll_common_search_view.
 * bind checks the four required children in order and throws at the first one missing.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * Holds typed references to the views of the layout_common_search_view layout. An instance only comes out of bind,
 * which throws unless every required view is found, so no field is ever null.
 */
public final class LayoutCommonSearchViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutSearchContainer;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TextView tvSearch;

  /**
   * Only bind calls this, after all four lookups have returned non-null.
   */
  private LayoutCommonSearchViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutSearchContainer,
      @NonNull LinearLayout searchBar,
      @NonNull SearchView searchView,
      @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.layoutSearchContainer = layoutSearchContainer;
    this.searchBar = searchBar;
    this.searchView = searchView;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Throws NullPointerException naming the first required view id not found under rootView.
   */
  @NonNull
  public static LayoutCommonSearchViewBinding bind(@NonNull View rootView) {
    int id;
    // A break jumps to the throw with id left at the view that was not found. For example, a
    // missing search_view means layout_search_container and search_bar were found, and tv_search
    // is never searched.
    missingId: {
      id = R.id.layout_search_container;
      LinearLayout layoutSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchContainer == null) {
        break missingId;
      }

      id = R.id.search_bar;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayout, the type that getRoot returns.
      return new LayoutCommonSearchViewBinding((LinearLayout) rootView, layoutSearchContainer, searchBar, searchView, tvSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
