/*
 * Gives typed access to the contact search bar. bind looks up contacts_search_view and then
 * contacts_search_overlay beneath a FrameLayout root, and throws on the first one that is absent.
 */
package app.online.overview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * The contact search bar: the SearchView (u) under a hint overlay (v).
 */
public final class LayoutContactsSearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SearchView u;

  @NonNull
  public final TextView v;

  private LayoutContactsSearchBinding(@NonNull FrameLayout rootView, @NonNull SearchView u, @NonNull TextView v) {
    this.rootView = rootView;
    this.u = u;
    this.v = v;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static LayoutContactsSearchBinding bind(@NonNull View rootView) {
    // id keeps the last id tried, so the message after the block names it.
    int id;
    missingId: {
      // Searched first, so if both ids are absent the error names contacts_search_view.
      id = R.id.contacts_search_view;
      SearchView u = ViewBindings.findChildViewById(rootView, id);
      if (u == null) {
        break missingId;
      }

      id = R.id.contacts_search_overlay;
      TextView v = ViewBindings.findChildViewById(rootView, id);
      if (v == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after both lookups succeed, so a root of another type
      // throws ClassCastException rather than the missing-view error.
      return new LayoutContactsSearchBinding((FrameLayout) rootView, u, v);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
