/*
 * Binds the fragment_test_list layout, whose root is a SwipeRefreshLayout, to typed fields.
 * inflate builds the tree and hands its root to bind. bind looks up nine ids under the root in
 * order, wraps the three included layouts (layout_header, layout_section, ll_common_search_view)
 * in their own binding types and builds one instance whose fields are all final. The root is
 * stored twice, as rootView for getRoot and as swipeRefresh, so both refer to the same object.
 */
package app.online.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * The views of fragment_test_list: the free tests and folders of a folder, with search, sort and an empty state.
 */
public final class FragmentTestListBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * Same object as rootView. bind takes it from the root itself rather than by an id lookup, so no
   * id check guards it.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LayoutTestListHeaderBinding layoutHeader;

  @NonNull
  public final LayoutTestListSectionBinding layoutSection;

  @NonNull
  public final CommonSearchViewBinding llCommonSearchView;

  @NonNull
  public final RecyclerView rvTests;

  @NonNull
  public final LinearLayout llNoResources;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final TextView tvEmptyMessage;

  @NonNull
  public final TextView tvNotStartedMessage;

  /**
   * Private; only bind calls it, after every lookup has succeeded.
   */
  private FragmentTestListBinding(@NonNull SwipeRefreshLayout rootView, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull NestedScrollView scrollView, @NonNull LayoutTestListHeaderBinding layoutHeader, @NonNull LayoutTestListSectionBinding layoutSection, @NonNull CommonSearchViewBinding llCommonSearchView, @NonNull RecyclerView rvTests, @NonNull LinearLayout llNoResources, @NonNull ImageView ivEmpty, @NonNull TextView tvEmptyMessage, @NonNull TextView tvNotStartedMessage) {
    this.rootView = rootView;
    this.swipeRefresh = swipeRefresh;
    this.scrollView = scrollView;
    this.layoutHeader = layoutHeader;
    this.layoutSection = layoutSection;
    this.llCommonSearchView = llCommonSearchView;
    this.rvTests = rvTests;
    this.llNoResources = llNoResources;
    this.ivEmpty = ivEmpty;
    this.tvEmptyMessage = tvEmptyMessage;
    this.tvNotStartedMessage = tvNotStartedMessage;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTestListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root while a non-null parent still
    // supplies its layout parameters. Attaching is done by hand below, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_test_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static FragmentTestListBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so the code after the labeled block can name the one
    // that failed.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss. With scroll_view and rv_tests both
      // absent, the exception names scroll_view, and rv_tests is never looked up.
      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.layout_header;
      View layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }
      // The included header is wrapped only after its null check, so the nested bind is never
      // handed null.
      LayoutTestListHeaderBinding binding_layoutHeader = LayoutTestListHeaderBinding.bind(layoutHeader);

      id = R.id.layout_section;
      View layoutSection = ViewBindings.findChildViewById(rootView, id);
      if (layoutSection == null) {
        break missingId;
      }
      LayoutTestListSectionBinding binding_layoutSection = LayoutTestListSectionBinding.bind(layoutSection);

      id = R.id.ll_common_search_view;
      View llCommonSearchView = ViewBindings.findChildViewById(rootView, id);
      if (llCommonSearchView == null) {
        break missingId;
      }
      CommonSearchViewBinding binding_llCommonSearchView = CommonSearchViewBinding.bind(llCommonSearchView);

      id = R.id.rv_tests;
      RecyclerView rvTests = ViewBindings.findChildViewById(rootView, id);
      if (rvTests == null) {
        break missingId;
      }

      id = R.id.ll_no_resources;
      LinearLayout llNoResources = ViewBindings.findChildViewById(rootView, id);
      if (llNoResources == null) {
        break missingId;
      }

      id = R.id.iv_empty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.tv_empty_message;
      TextView tvEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMessage == null) {
        break missingId;
      }

      id = R.id.tv_not_started_message;
      TextView tvNotStartedMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvNotStartedMessage == null) {
        break missingId;
      }

      // Both this cast and the one in the constructor call throw ClassCastException if rootView is
      // not a SwipeRefreshLayout. That is only reached after all nine ids are found.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;
      return new FragmentTestListBinding((SwipeRefreshLayout) rootView, swipeRefresh, scrollView, binding_layoutHeader, binding_layoutSection, binding_llCommonSearchView, rvTests, llNoResources, ivEmpty, tvEmptyMessage, tvNotStartedMessage);
    }
    // Reached only through a break. getResourceName gives the full name in the form
    // package:id/entry, e.g. ending in id/iv_empty when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
