/*
 * Wraps the fragment_marketing_posters tree, whose root is a SwipeRefreshLayout holding two lists
 * and an included error layout. inflate creates the tree and hands its root to bind. bind looks up
 * rv_tags, rv_posters and error_layout in that order and throws for the first one absent. The
 * binding is built only after all three are found.
 */
package app.online.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * The views of fragment_marketing_posters: poster categories over a grid of their posters.
 */
public final class FragmentMarketingPostersBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView rvTags;

  @NonNull
  public final RecyclerView rvPosters;

  @NonNull
  public final LayoutErrorBinding errorLayout;

  private FragmentMarketingPostersBinding(@NonNull SwipeRefreshLayout rootView, @NonNull RecyclerView rvTags, @NonNull RecyclerView rvPosters, @NonNull LayoutErrorBinding errorLayout) {
    this.rootView = rootView;
    this.rvTags = rvTags;
    this.rvPosters = rvPosters;
    this.errorLayout = errorLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMarketingPostersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout's root rather than parent. A
    // null parent is accepted at this step.
    View root = inflater.inflate(R.layout.fragment_marketing_posters, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static FragmentMarketingPostersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_tags;
      RecyclerView rvTags = ViewBindings.findChildViewById(rootView, id);
      if (rvTags == null) {
        break missingId;
      }

      id = R.id.rv_posters;
      RecyclerView rvPosters = ViewBindings.findChildViewById(rootView, id);
      if (rvPosters == null) {
        break missingId;
      }

      id = R.id.error_layout;
      // Found as a plain View because it is an included layout, which LayoutErrorBinding.bind
      // wraps once the null check passes.
      View errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }
      LayoutErrorBinding binding_errorLayout = LayoutErrorBinding.bind(errorLayout);

      // A root of any type other than SwipeRefreshLayout throws ClassCastException here rather
      // than the missing-view error.
      return new FragmentMarketingPostersBinding((SwipeRefreshLayout) rootView, rvTags, rvPosters, binding_errorLayout);
    }
    // Reached only by a break. For example, a missing rv_posters gives a message ending in
    // id/rv_posters.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
