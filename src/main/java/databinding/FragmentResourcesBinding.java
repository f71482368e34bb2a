/*
 * Gives typed access to the fragment_resources layout: four included sub-layouts, each wrapped in
 * its own binding, and six directly held views, among them a NestedScrollView, a RecyclerView and
 * a SwipeRefreshLayout. inflate creates the tree and passes its root to bind. bind finds the ten
 * required views by id in a fixed order and wraps each included view as soon as it is found. It
 * throws at the first missing id, so the private constructor runs only once everything is present.
 */
package databinding;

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
 * Holds typed references to the views of the fragment_resources layout. An instance only comes out of bind,
 * which throws unless every required view is found, so no field is ever null.
 */
public final class FragmentResourcesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Wraps the included view whose id is layout_header; the header's children are reached through
   * this nested binding rather than through fields here.
   */
  @NonNull
  public final LayoutResourcesHeaderBinding layoutHeader;

  @NonNull
  public final LayoutResourcesSectionBinding layoutSection;

  @NonNull
  public final LayoutCommonSearchViewBinding llCommonSearchView;

  @NonNull
  public final LayoutHelpVideosBinding llHelpVideos;

  @NonNull
  public final LinearLayout llNoResources;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvEmptyMsg;

  @NonNull
  public final TextView tvEmptySubMsg;

  /**
   * Called only from bind once all ten lookups have returned non-null, so no field is left unset.
   */
  private FragmentResourcesBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutResourcesHeaderBinding layoutHeader,
      @NonNull LayoutResourcesSectionBinding layoutSection,
      @NonNull LayoutCommonSearchViewBinding llCommonSearchView,
      @NonNull LayoutHelpVideosBinding llHelpVideos,
      @NonNull LinearLayout llNoResources,
      @NonNull NestedScrollView nestedScrollView,
      @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView tvEmptyMsg,
      @NonNull TextView tvEmptySubMsg) {
    this.rootView = rootView;
    this.layoutHeader = layoutHeader;
    this.layoutSection = layoutSection;
    this.llCommonSearchView = llCommonSearchView;
    this.llHelpVideos = llHelpVideos;
    this.llNoResources = llNoResources;
    this.nestedScrollView = nestedScrollView;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvEmptyMsg = tvEmptyMsg;
    this.tvEmptySubMsg = tvEmptySubMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates unattached so LayoutInflater returns the layout root rather than the parent, while
   * parent still supplies the root's layout params. When attachToParent is true, parent must be
   * non-null.
   */
  @NonNull
  public static FragmentResourcesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_resources, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view id not found under rootView.
   */
  @NonNull
  public static FragmentResourcesBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before searching, so a break carries the missing view's id out of this
    // block to the throw; the block itself always ends in return.
    missingId: {
      id = R.id.layout_header;
      View layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }
      // Wrapping happens before the next lookup. LayoutResourcesHeaderBinding.bind throws for a
      // missing ll_add_new, ll_item_announcements_header or tv_header_message, and in that case
      // none of the later ids here are checked.
      LayoutResourcesHeaderBinding binding_layoutHeader = LayoutResourcesHeaderBinding.bind(layoutHeader);

      id = R.id.layout_section;
      View layoutSection = ViewBindings.findChildViewById(rootView, id);
      if (layoutSection == null) {
        break missingId;
      }
      LayoutResourcesSectionBinding binding_layoutSection = LayoutResourcesSectionBinding.bind(layoutSection);

      id = R.id.ll_common_search_view;
      View llCommonSearchView = ViewBindings.findChildViewById(rootView, id);
      if (llCommonSearchView == null) {
        break missingId;
      }
      // LayoutCommonSearchViewBinding.bind throws its own NullPointerException if any of its four
      // required children is missing. The message can then name an id inside this included view,
      // such as search_view, instead of one from this method's list.
      LayoutCommonSearchViewBinding binding_llCommonSearchView = LayoutCommonSearchViewBinding.bind(llCommonSearchView);

      id = R.id.ll_help_videos;
      View llHelpVideos = ViewBindings.findChildViewById(rootView, id);
      if (llHelpVideos == null) {
        break missingId;
      }
      // LayoutHelpVideosBinding.bind in turn requires ll_help_video_container and tv_help_text
      // under this view and throws naming whichever is missing first.
      LayoutHelpVideosBinding binding_llHelpVideos = LayoutHelpVideosBinding.bind(llHelpVideos);

      id = R.id.ll_no_resources;
      LinearLayout llNoResources = ViewBindings.findChildViewById(rootView, id);
      if (llNoResources == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_empty_msg;
      TextView tvEmptyMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMsg == null) {
        break missingId;
      }

      id = R.id.tv_empty_sub_msg;
      TextView tvEmptySubMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptySubMsg == null) {
        break missingId;
      }

      return new FragmentResourcesBinding((LinearLayout) rootView, binding_layoutHeader, binding_layoutSection, binding_llCommonSearchView, binding_llHelpVideos, llNoResources, nestedScrollView, recyclerView, swipeRefreshLayout, tvEmptyMsg, tvEmptySubMsg);
    }
    // Example: if recycler_view is absent while every earlier view exists, id is
    // R.id.recycler_view at the break, and getResourceName expands it to its full
    // package:id/recycler_view name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
