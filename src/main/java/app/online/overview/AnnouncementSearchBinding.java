/*
 * Looks up three children of the search layout and holds them with the FrameLayout root in one
 * binding whose fields are all final. bind checks search_icon, then search_view, then overlay. The
 * id variable always holds the id being tried, so the error message names the first one not found.
 */
package app.online.overview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * The search bar of the announcements list: a SearchView under an overlay (icon and hint) that is hidden while searching.
 */
public final class AnnouncementSearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final LinearLayout overlay;

  private AnnouncementSearchBinding(@NonNull FrameLayout rootView, @NonNull ImageView searchIcon, @NonNull SearchView searchView, @NonNull LinearLayout overlay) {
    this.rootView = rootView;
    this.searchIcon = searchIcon;
    this.searchView = searchView;
    this.overlay = overlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static AnnouncementSearchBinding bind(@NonNull View rootView) {
    int id;
    // A break jumps out of this labeled block, past the return, to the error lines below, with id
    // still set to the missing view's id.
    missingId: {
      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.overlay;
      LinearLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      // The root is cast only after all three lookups pass, so a non-FrameLayout root fails with
      // ClassCastException rather than the missing-view error.
      return new AnnouncementSearchBinding((FrameLayout) rootView, searchIcon, searchView, overlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
