/*
 * Binds fragment_homework, whose root is itself a SwipeRefreshLayout. It holds a nested scroll
 * view with a search sub-layout, a help video sub-layout, an add container with its fab, the
 * homework list, and an empty state with title, subtitle and add button. bind resolves ten ids in
 * order, wrapping the two sub-layouts in their own bindings, then reuses the root as the refresh
 * container. rootView and swipeRefresh therefore always refer to one object, and getRoot returns
 * it typed as SwipeRefreshLayout.
 */
package app.online.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * The views of fragment_homework: a batch's homework list with search, the add action and an empty state.
 */
public final class FragmentHomeworkBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * Same object as rootView. No swipe_refresh id is searched, so this view cannot be reported
   * missing.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final CommonSearchViewBinding searchLayout;

  @NonNull
  public final LayoutHelpVideoBinding helpVideoLayout;

  @NonNull
  public final LinearLayout addContainer;

  @NonNull
  public final TextView fab;

  /**
   * Found under the id rv_homework, not recycler_view; the layout must keep that id for bind to
   * succeed.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final TextView emptyTitle;

  @NonNull
  public final TextView emptySubtitle;

  @NonNull
  public final TextView emptyAddButton;

  private FragmentHomeworkBinding(@NonNull SwipeRefreshLayout rootView, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull NestedScrollView nestedScrollView, @NonNull CommonSearchViewBinding searchLayout, @NonNull LayoutHelpVideoBinding helpVideoLayout, @NonNull LinearLayout addContainer, @NonNull TextView fab, @NonNull RecyclerView recyclerView, @NonNull LinearLayout emptyLayout, @NonNull TextView emptyTitle, @NonNull TextView emptySubtitle, @NonNull TextView emptyAddButton) {
    this.rootView = rootView;
    this.swipeRefresh = swipeRefresh;
    this.nestedScrollView = nestedScrollView;
    this.searchLayout = searchLayout;
    this.helpVideoLayout = helpVideoLayout;
    this.addContainer = addContainer;
    this.fab = fab;
    this.recyclerView = recyclerView;
    this.emptyLayout = emptyLayout;
    this.emptyTitle = emptyTitle;
    this.emptySubtitle = emptySubtitle;
    this.emptyAddButton = emptyAddButton;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeworkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root for bind. When
    // attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_homework, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static FragmentHomeworkBinding bind(@NonNull View rootView) {
    int id;
    // Lookups start at nested_scroll_view. If, say, empty_title is absent, the earlier views and
    // both nested bindings are already built and then discarded, id equals R.id.empty_title, and
    // the last two lookups never run.
    missingId: {
      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.search_layout;
      View searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }
      // Each nested binding is built as soon as its include root is found, before the remaining
      // ids are checked.
      CommonSearchViewBinding binding_searchLayout = CommonSearchViewBinding.bind(searchLayout);

      id = R.id.help_video_layout;
      View helpVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (helpVideoLayout == null) {
        break missingId;
      }
      LayoutHelpVideoBinding binding_helpVideoLayout = LayoutHelpVideoBinding.bind(helpVideoLayout);

      id = R.id.add_container;
      LinearLayout addContainer = ViewBindings.findChildViewById(rootView, id);
      if (addContainer == null) {
        break missingId;
      }

      id = R.id.fab;
      TextView fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.rv_homework;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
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

      id = R.id.empty_add_button;
      TextView emptyAddButton = ViewBindings.findChildViewById(rootView, id);
      if (emptyAddButton == null) {
        break missingId;
      }

      // The root is cast only after all ten lookups succeed, so a root of the wrong type surfaces
      // as ClassCastException only when every child is present.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;
      return new FragmentHomeworkBinding((SwipeRefreshLayout) rootView, swipeRefresh, nestedScrollView, binding_searchLayout, binding_helpVideoLayout, addContainer, fab, recyclerView, emptyLayout, emptyTitle, emptySubtitle, emptyAddButton);
    }
    // Reached only through a break. getResourceName converts the failed id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
