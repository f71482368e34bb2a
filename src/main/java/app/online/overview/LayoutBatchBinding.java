/*
 * Turns an already inflated view tree into one object with a typed field for each required view,
 * so callers reach the batch screen's toolbar, search, header, sort bar, list and empty-state
 * views without repeated lookups. bind is the only way to get an instance: it walks the ids in a
 * fixed order, stops at the first one that is absent and throws, and calls the private constructor
 * only when all twenty-five lookups succeed. Two of the lookups pass their subtree on to
 * LayoutBatchHelpVideoBinding.bind, so the result holds two nested bindings as well as plain
 * views. The caller must supply the root view, because nothing here inflates a layout.
 */
package app.online.overview;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * Holds typed references to the views of the layout_batch layout: the batch list with its search, sort, header and empty states, for tutors and students.
 */
public final class LayoutBatchBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, so the root is read the same way as any other
   * ViewBinding's root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout batchesToolbar;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final ImageView searchButton;

  /**
   * This is the androidx appcompat SearchView. bind's lookup is cast to this class, so a framework
   * android.widget.SearchView under search_view would throw ClassCastException.
   */
  @NonNull
  public final SearchView searchView;

  @NonNull
  public final LinearLayout batchesHeader;

  @NonNull
  public final LinearLayout batchesInfoLayout;

  @NonNull
  public final LinearLayout headerSectionCv;

  /**
   * This is a nested binding, not a view. Its root is the view found under help_video_center, and
   * its own field reaches that subtree's help_text child.
   */
  @NonNull
  public final LayoutBatchHelpVideoBinding helpVideoCenter;

  @NonNull
  public final TextView featureTitle;

  @NonNull
  public final LinearLayout featureCard;

  @NonNull
  public final LinearLayout layoutStudyMaterial;

  @NonNull
  public final LinearLayout studyMaterialContainer;

  @NonNull
  public final LinearLayout sortLayout;

  @NonNull
  public final TextView sortByText;

  @NonNull
  public final TextView batchCountText;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final FrameLayout listContainer;

  @NonNull
  public final TextView emptyStateText;

  @NonNull
  public final LinearLayout listLayout;

  @NonNull
  public final RecyclerView batchesRecyclerView;

  @NonNull
  public final LinearLayout noBatchesLayout;

  @NonNull
  public final TextView noBatchesText;

  /**
   * A second, separate instance of the same nested type, built from the help_video_bottom subtree.
   * Each instance searches only inside its own subtree, so the help_text child of one is never
   * taken for that of the other.
   */
  @NonNull
  public final LayoutBatchHelpVideoBinding helpVideoBottom;

  private LayoutBatchBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout batchesToolbar, @NonNull LinearLayout titleContainer, @NonNull LinearLayout titleLayout, @NonNull LinearLayout searchLayout, @NonNull ImageView searchButton, @NonNull SearchView searchView, @NonNull LinearLayout batchesHeader, @NonNull LinearLayout batchesInfoLayout, @NonNull LinearLayout headerSectionCv, @NonNull LayoutBatchHelpVideoBinding helpVideoCenter, @NonNull TextView featureTitle, @NonNull LinearLayout featureCard, @NonNull LinearLayout layoutStudyMaterial, @NonNull LinearLayout studyMaterialContainer, @NonNull LinearLayout sortLayout, @NonNull TextView sortByText, @NonNull TextView batchCountText, @NonNull Button loginButton, @NonNull FrameLayout listContainer, @NonNull TextView emptyStateText, @NonNull LinearLayout listLayout, @NonNull RecyclerView batchesRecyclerView, @NonNull LinearLayout noBatchesLayout, @NonNull TextView noBatchesText, @NonNull LayoutBatchHelpVideoBinding helpVideoBottom) {
    this.rootView = rootView;
    this.batchesToolbar = batchesToolbar;
    this.titleContainer = titleContainer;
    this.titleLayout = titleLayout;
    this.searchLayout = searchLayout;
    this.searchButton = searchButton;
    this.searchView = searchView;
    this.batchesHeader = batchesHeader;
    this.batchesInfoLayout = batchesInfoLayout;
    this.headerSectionCv = headerSectionCv;
    this.helpVideoCenter = helpVideoCenter;
    this.featureTitle = featureTitle;
    this.featureCard = featureCard;
    this.layoutStudyMaterial = layoutStudyMaterial;
    this.studyMaterialContainer = studyMaterialContainer;
    this.sortLayout = sortLayout;
    this.sortByText = sortByText;
    this.batchCountText = batchCountText;
    this.loginButton = loginButton;
    this.listContainer = listContainer;
    this.emptyStateText = emptyStateText;
    this.listLayout = listLayout;
    this.batchesRecyclerView = batchesRecyclerView;
    this.noBatchesLayout = noBatchesLayout;
    this.noBatchesText = noBatchesText;
    this.helpVideoBottom = helpVideoBottom;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, the type bind casts the root to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static LayoutBatchBinding bind(@NonNull View rootView) {
    // Holds the id being looked up at each step, so after a break it still names the view that was
    // not found.
    int id;
    // Each failed lookup breaks out of this labelled block, and the only normal exit is the return
    // at its end, so the code after the block runs only when a view is missing. The label and the
    // later String local share a name, but Java keeps labels in a separate namespace.
    missingId: {
      id = R.id.batches_toolbar;
      // findChildViewById searches the descendants of rootView, not rootView itself. Its result is
      // cast to the declared type, so a view with this id but of another class throws
      // ClassCastException here rather than the missing-view error.
      LinearLayout batchesToolbar = ViewBindings.findChildViewById(rootView, id);
      if (batchesToolbar == null) {
        break missingId;
      }

      // Every step follows the same pattern: set id, look it up, break on null. To add a view, add
      // a step here, a field, a constructor parameter and an argument in the return, all in
      // matching order.
      id = R.id.title_container;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.search_layout;
      LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.search_button;
      ImageView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.batches_header;
      LinearLayout batchesHeader = ViewBindings.findChildViewById(rootView, id);
      if (batchesHeader == null) {
        break missingId;
      }

      id = R.id.batches_info_layout;
      LinearLayout batchesInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (batchesInfoLayout == null) {
        break missingId;
      }

      id = R.id.header_section_cv;
      LinearLayout headerSectionCv = ViewBindings.findChildViewById(rootView, id);
      if (headerSectionCv == null) {
        break missingId;
      }

      id = R.id.help_video_center;
      // Fetched as a plain View because it is the root of an included layout. Its type is checked
      // by the cast inside the nested bind.
      View helpVideoCenterView = ViewBindings.findChildViewById(rootView, id);
      if (helpVideoCenterView == null) {
        break missingId;
      }
      // If help_text is missing inside this subtree, the nested bind throws with help_text's name
      // rather than help_video_center's, and none of the lookups below run.
      LayoutBatchHelpVideoBinding helpVideoCenter = LayoutBatchHelpVideoBinding.bind(helpVideoCenterView);

      id = R.id.feature_title;
      TextView featureTitle = ViewBindings.findChildViewById(rootView, id);
      if (featureTitle == null) {
        break missingId;
      }

      id = R.id.feature_card;
      LinearLayout featureCard = ViewBindings.findChildViewById(rootView, id);
      if (featureCard == null) {
        break missingId;
      }

      id = R.id.layout_study_material;
      LinearLayout layoutStudyMaterial = ViewBindings.findChildViewById(rootView, id);
      if (layoutStudyMaterial == null) {
        break missingId;
      }

      id = R.id.study_material_container;
      LinearLayout studyMaterialContainer = ViewBindings.findChildViewById(rootView, id);
      if (studyMaterialContainer == null) {
        break missingId;
      }

      id = R.id.sort_layout;
      LinearLayout sortLayout = ViewBindings.findChildViewById(rootView, id);
      if (sortLayout == null) {
        break missingId;
      }

      id = R.id.sort_by_text;
      TextView sortByText = ViewBindings.findChildViewById(rootView, id);
      if (sortByText == null) {
        break missingId;
      }

      id = R.id.batch_count_text;
      TextView batchCountText = ViewBindings.findChildViewById(rootView, id);
      if (batchCountText == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.list_container;
      FrameLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.empty_state_text;
      TextView emptyStateText = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateText == null) {
        break missingId;
      }

      id = R.id.list_layout;
      LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.batches_recycler_view;
      RecyclerView batchesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (batchesRecyclerView == null) {
        break missingId;
      }

      id = R.id.no_batches_layout;
      LinearLayout noBatchesLayout = ViewBindings.findChildViewById(rootView, id);
      if (noBatchesLayout == null) {
        break missingId;
      }

      id = R.id.no_batches_text;
      TextView noBatchesText = ViewBindings.findChildViewById(rootView, id);
      if (noBatchesText == null) {
        break missingId;
      }

      id = R.id.help_video_bottom;
      View helpVideoBottomView = ViewBindings.findChildViewById(rootView, id);
      if (helpVideoBottomView == null) {
        break missingId;
      }
      // Same nested bind as for helpVideoCenter, so a help_text missing here is reported only
      // after every earlier lookup has passed.
      LayoutBatchHelpVideoBinding helpVideoBottom = LayoutBatchHelpVideoBinding.bind(helpVideoBottomView);

      // The root is cast only now, after every child was found, so a missing view is reported
      // before a wrongly typed root could throw ClassCastException. Arguments must follow the
      // constructor's parameter order; several neighbours share LinearLayout or TextView types, so
      // a swap would still compile.
      return new LayoutBatchBinding((LinearLayout) rootView, batchesToolbar, titleContainer, titleLayout, searchLayout, searchButton, searchView, batchesHeader, batchesInfoLayout, headerSectionCv, helpVideoCenter, featureTitle, featureCard, layoutStudyMaterial, studyMaterialContainer, sortLayout, sortByText, batchCountText, loginButton, listContainer, emptyStateText, listLayout, batchesRecyclerView, noBatchesLayout, noBatchesText, helpVideoBottom);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
