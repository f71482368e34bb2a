/*
 * Binds the common search bar with four lookups and exposes seven views, several of which are
 * aliases. The root FrameLayout fills layoutSearchContainer and searchClickArea, and the
 * search_overlay view fills both searchContainer and searchOverlay. A change made through one
 * alias, such as visibility or a click listener, therefore shows up through the others.
 */
package app.online.overview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * The common search bar: a SearchView under a hint overlay (text and icon) that the screens hide while searching.
 */
public final class CommonSearchViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout layoutSearchContainer;

  @NonNull
  public final FrameLayout searchClickArea;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final LinearLayout searchContainer;

  @NonNull
  public final LinearLayout searchOverlay;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final ImageView ivSearch;

  private CommonSearchViewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout layoutSearchContainer, @NonNull FrameLayout searchClickArea, @NonNull SearchView searchView, @NonNull LinearLayout searchContainer, @NonNull LinearLayout searchOverlay, @NonNull TextView tvSearch, @NonNull ImageView ivSearch) {
    this.rootView = rootView;
    this.layoutSearchContainer = layoutSearchContainer;
    this.searchClickArea = searchClickArea;
    this.searchView = searchView;
    this.searchContainer = searchContainer;
    this.searchOverlay = searchOverlay;
    this.tvSearch = tvSearch;
    this.ivSearch = ivSearch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static CommonSearchViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups stop at the first missing id, in this order: search_view, search_overlay,
      // tv_search, iv_search.
      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.search_overlay;
      // No separate container id exists here. The search_overlay view is stored as
      // searchContainer.
      LinearLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      // The same view, under the name other callers use.
      LinearLayout searchOverlay = searchContainer;

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      // Both casts return the root itself, so layoutSearchContainer, searchClickArea and getRoot
      // all refer to one view. A listener set on one of them replaces the listener seen through
      // the others.
      FrameLayout layoutSearchContainer = (FrameLayout) rootView;
      FrameLayout searchClickArea = (FrameLayout) rootView;
      return new CommonSearchViewBinding((FrameLayout) rootView, layoutSearchContainer, searchClickArea, searchView, searchContainer, searchOverlay, tvSearch, ivSearch);
    }
    // id still holds the lookup that failed, and getResourceName turns it into the name used in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
