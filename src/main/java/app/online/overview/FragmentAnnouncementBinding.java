/*
 * Binds the fragment_announcement layout under a FrameLayout root: a create button, an empty-state
 * block with title and subtitle, the list, an optional pull-to-refresh container, and two included
 * sub-layouts wrapped in their own bindings. bind finds the plain views first, then the two
 * include roots, handing each to the nested binding's bind. Every view except swipeRefresh is
 * required; its absence does not stop binding.
 */
package app.online.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * The announcements (notices) list of a batch or course, with its search, help video, empty state and create button.
 */
public final class FragmentAnnouncementBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button createButton;

  @NonNull
  public final TextView emptyTitle;

  @NonNull
  public final TextView emptySubtitle;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The only nullable field. bind stores whatever the swipe_refresh lookup returns, including
   * null, so callers must check it before use.
   */
  @Nullable
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final AnnouncementSearchBinding searchLayout;

  @NonNull
  public final AnnouncementHelpVideoBinding helpVideoLayout;

  private FragmentAnnouncementBinding(@NonNull FrameLayout rootView, @NonNull Button createButton, @NonNull TextView emptyTitle, @NonNull TextView emptySubtitle, @NonNull LinearLayout emptyLayout, @NonNull RecyclerView recyclerView, @Nullable SwipeRefreshLayout swipeRefresh, @NonNull AnnouncementSearchBinding searchLayout, @NonNull AnnouncementHelpVideoBinding helpVideoLayout) {
    this.rootView = rootView;
    this.createButton = createButton;
    this.emptyTitle = emptyTitle;
    this.emptySubtitle = emptySubtitle;
    this.emptyLayout = emptyLayout;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
    this.searchLayout = searchLayout;
    this.helpVideoLayout = helpVideoLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAnnouncementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root for bind. If attachToParent
    // is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_announcement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static FragmentAnnouncementBinding bind(@NonNull View rootView) {
    int id;
    // Required lookups run in this order: create button, empty title, empty subtitle, empty
    // layout, list, search, help video. A break leaves id at the failed one; for example, a
    // missing empty_layout is reported even if the list is also missing.
    missingId: {
      id = R.id.create_button;
      Button createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.empty_title;
      TextView emptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      id = R.id.empty_subtitle;
      TextView emptySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (emptySubtitle == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Looked up without assigning id, so a missing swipe_refresh neither breaks out nor changes
      // which id a later failure reports; swipeRefresh is simply left null.
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, R.id.swipe_refresh);

      id = R.id.search_layout;
      View searchLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (searchLayoutView == null) {
        break missingId;
      }
      // The nested binding takes the view found at search_layout as its root. It is built before
      // help_video_layout is checked, so it is created even when that later lookup fails.
      AnnouncementSearchBinding searchLayout = AnnouncementSearchBinding.bind(searchLayoutView);

      id = R.id.help_video_layout;
      View helpVideoLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (helpVideoLayoutView == null) {
        break missingId;
      }
      AnnouncementHelpVideoBinding helpVideoLayout = AnnouncementHelpVideoBinding.bind(helpVideoLayoutView);

      return new FragmentAnnouncementBinding((FrameLayout) rootView, createButton, emptyTitle, emptySubtitle, emptyLayout, recyclerView, swipeRefresh, searchLayout, helpVideoLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
