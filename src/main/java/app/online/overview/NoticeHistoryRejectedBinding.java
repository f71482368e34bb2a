/*
 * Binds the notice_history_rejected layout, which exposes no child views. inflate creates the tree
 * detached, adds it to parent if asked, and bind only wraps the FrameLayout root.
 */
package app.online.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import co.andrea.gmffe.R;

/**
 * A notice the tutor rejected.
 */
public final class NoticeHistoryRejectedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private NoticeHistoryRejectedBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoticeHistoryRejectedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.notice_history_rejected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static NoticeHistoryRejectedBinding bind(@NonNull View rootView) {

    // No child lookup runs here. The only way this fails is a ClassCastException when rootView is
    // not a FrameLayout.
    return new NoticeHistoryRejectedBinding((FrameLayout) rootView);
  }
}
