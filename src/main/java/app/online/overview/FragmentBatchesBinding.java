/*
 * Binds the fragment_batches layout: a FrameLayout root holding a SwipeRefreshLayout and an
 * included layout_batch view, which is wrapped in a LayoutBatchBinding. bind requires both,
 * checking the refresh container first, and throws naming whichever is missing first.
 */
package app.online.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * Holds typed references to the views of the fragment_batches layout: the pull-to-refresh batch list.
 */
public final class FragmentBatchesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final LayoutBatchBinding layoutBatch;

  private FragmentBatchesBinding(@NonNull FrameLayout rootView, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull LayoutBatchBinding layoutBatch) {
    this.rootView = rootView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.layoutBatch = layoutBatch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBatchesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so bind receives the layout's root rather than parent. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_batches, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static FragmentBatchesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.layout_batch;
      // layout_batch is fetched as a plain View and then bound by LayoutBatchBinding, so the
      // nested layout's own views are resolved there, not here.
      View layoutBatchView = ViewBindings.findChildViewById(rootView, id);
      if (layoutBatchView == null) {
        break missingId;
      }
      LayoutBatchBinding layoutBatch = LayoutBatchBinding.bind(layoutBatchView);

      return new FragmentBatchesBinding((FrameLayout) rootView, swipeRefreshLayout, layoutBatch);
    }
    // id still holds the id of the failed lookup: swipe_refresh_layout if the container is absent,
    // otherwise layout_batch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
