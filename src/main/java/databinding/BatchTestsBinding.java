/*
 * Builds a typed handle over the batch_tests view tree, so callers reach its views without
 * repeated id lookups. inflate creates the tree from R.layout.batch_tests and hands the new root
 * to bind. bind looks up fifteen required views by id in a fixed order and wraps five included
 * sub-layouts in their own binding types. Only after all fifteen lookups succeed does it build the
 * instance through the private constructor. A null lookup stops bind at that id and makes it throw
 * rather than return a partly filled binding, and the object stores nothing but these view and
 * nested binding references.
 */
package databinding;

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
 * Holds typed references to the views of the batch_tests layout: a batch's tests, their search, cards and empty state.
 */
public final class BatchTestsBinding implements ViewBinding {
  /**
   * Root passed to bind. It is kept private and exposed through getRoot as a FrameLayout, which is
   * why bind casts the given view to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshTests;

  @NonNull
  public final LinearLayout llNoTests;

  @NonNull
  public final TextView tvCreateTest;

  @NonNull
  public final Button btnCreateTest;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshCoowner;

  @NonNull
  public final LinearLayout rlTestsPresent;

  /**
   * Wraps the included view whose id is layout_search; that view's own children are reached
   * through this nested binding, not directly on this class, and the same holds for the other
   * Layout*Binding fields.
   */
  @NonNull
  public final LayoutTestSearchBinding layoutSearch;

  @NonNull
  public final LinearLayout llUpperData;

  @NonNull
  public final LayoutTestHelpVideoBinding llHelpVideos;

  @NonNull
  public final TextView tvChallenges;

  @NonNull
  public final LayoutTestChallengesBinding llChallenges;

  @NonNull
  public final LayoutTestWinCardBinding llWinCard;

  @NonNull
  public final LinearLayout clHeader;

  @NonNull
  public final LayoutTestCreateBinding layoutCreateTest;

  @NonNull
  public final RecyclerView rvTests;

  /**
   * Only bind calls this, after every lookup has returned non-null, so each field is set. The
   * parameter order must match the argument order in the return statement of bind.
   */
  private BatchTestsBinding(@NonNull FrameLayout rootView, @NonNull SwipeRefreshLayout swipeRefreshTests, @NonNull LinearLayout llNoTests, @NonNull TextView tvCreateTest, @NonNull Button btnCreateTest, @NonNull SwipeRefreshLayout swipeRefreshCoowner, @NonNull LinearLayout rlTestsPresent, @NonNull LayoutTestSearchBinding layoutSearch, @NonNull LinearLayout llUpperData, @NonNull LayoutTestHelpVideoBinding llHelpVideos, @NonNull TextView tvChallenges, @NonNull LayoutTestChallengesBinding llChallenges, @NonNull LayoutTestWinCardBinding llWinCard, @NonNull LinearLayout clHeader, @NonNull LayoutTestCreateBinding layoutCreateTest, @NonNull RecyclerView rvTests) {
    this.rootView = rootView;
    this.swipeRefreshTests = swipeRefreshTests;
    this.llNoTests = llNoTests;
    this.tvCreateTest = tvCreateTest;
    this.btnCreateTest = btnCreateTest;
    this.swipeRefreshCoowner = swipeRefreshCoowner;
    this.rlTestsPresent = rlTestsPresent;
    this.layoutSearch = layoutSearch;
    this.llUpperData = llUpperData;
    this.llHelpVideos = llHelpVideos;
    this.tvChallenges = tvChallenges;
    this.llChallenges = llChallenges;
    this.llWinCard = llWinCard;
    this.clHeader = clHeader;
    this.layoutCreateTest = layoutCreateTest;
    this.rvTests = rvTests;
  }

  /**
   * Returns the same view that was passed to bind, which after inflate is the freshly inflated
   * layout root.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent false and adds the view afterwards, because LayoutInflater
   * returns the parent rather than the new root when it attaches, and bind needs the root. Passing
   * parent still lets the root's layout params come from it. When attachToParent is true, parent
   * must be non-null.
   */
  @NonNull
  public static BatchTestsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.batch_tests, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static BatchTestsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. Each step assigns it before searching, so after a
    // break its value is exactly the id that was not found.
    int id;
    // Any break leaves this labeled block, skips the return and falls through to the throw below;
    // the block cannot end normally because it ends in return.
    missingId: {
      id = R.id.swipe_refresh_tests;
      SwipeRefreshLayout swipeRefreshTests = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshTests == null) {
        break missingId;
      }

      id = R.id.ll_no_tests;
      LinearLayout llNoTests = ViewBindings.findChildViewById(rootView, id);
      if (llNoTests == null) {
        break missingId;
      }

      id = R.id.tv_create_test;
      TextView tvCreateTest = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateTest == null) {
        break missingId;
      }

      id = R.id.btn_create_test;
      Button btnCreateTest = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateTest == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_coowner;
      SwipeRefreshLayout swipeRefreshCoowner = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshCoowner == null) {
        break missingId;
      }

      id = R.id.rl_tests_present;
      LinearLayout rlTestsPresent = ViewBindings.findChildViewById(rootView, id);
      if (rlTestsPresent == null) {
        break missingId;
      }

      id = R.id.layout_search;
      // Included layouts are fetched as a plain View and then wrapped, with the nested bind handed
      // that view as its own root.
      View layoutSearchView = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchView == null) {
        break missingId;
      }
      LayoutTestSearchBinding layoutSearch = LayoutTestSearchBinding.bind(layoutSearchView);

      id = R.id.ll_upper_data;
      LinearLayout llUpperData = ViewBindings.findChildViewById(rootView, id);
      if (llUpperData == null) {
        break missingId;
      }

      id = R.id.ll_help_videos;
      View llHelpVideosView = ViewBindings.findChildViewById(rootView, id);
      if (llHelpVideosView == null) {
        break missingId;
      }
      LayoutTestHelpVideoBinding llHelpVideos = LayoutTestHelpVideoBinding.bind(llHelpVideosView);

      id = R.id.tv_challenges;
      TextView tvChallenges = ViewBindings.findChildViewById(rootView, id);
      if (tvChallenges == null) {
        break missingId;
      }

      id = R.id.ll_challenges;
      View llChallengesView = ViewBindings.findChildViewById(rootView, id);
      if (llChallengesView == null) {
        break missingId;
      }
      LayoutTestChallengesBinding llChallenges = LayoutTestChallengesBinding.bind(llChallengesView);

      id = R.id.ll_win_card;
      View llWinCardView = ViewBindings.findChildViewById(rootView, id);
      if (llWinCardView == null) {
        break missingId;
      }
      LayoutTestWinCardBinding llWinCard = LayoutTestWinCardBinding.bind(llWinCardView);

      id = R.id.cl_header;
      LinearLayout clHeader = ViewBindings.findChildViewById(rootView, id);
      if (clHeader == null) {
        break missingId;
      }

      id = R.id.layout_create_test;
      View layoutCreateTestView = ViewBindings.findChildViewById(rootView, id);
      if (layoutCreateTestView == null) {
        break missingId;
      }
      LayoutTestCreateBinding layoutCreateTest = LayoutTestCreateBinding.bind(layoutCreateTestView);

      id = R.id.rv_tests;
      RecyclerView rvTests = ViewBindings.findChildViewById(rootView, id);
      if (rvTests == null) {
        break missingId;
      }

      // The cast requires rootView to be a FrameLayout, and a ClassCastException from it can only
      // occur after all fifteen lookups have succeeded.
      return new BatchTestsBinding((FrameLayout) rootView, swipeRefreshTests, llNoTests, tvCreateTest, btnCreateTest, swipeRefreshCoowner, rlTestsPresent, layoutSearch, llUpperData, llHelpVideos, tvChallenges, llChallenges, llWinCard, clHeader, layoutCreateTest, rvTests);
    }
    // Example: if ll_no_tests is absent, the second step breaks with id set to R.id.ll_no_tests,
    // and getResourceName expands it to the full package:id/ll_no_tests name used in the message.
    // When several views are missing, only the first in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
