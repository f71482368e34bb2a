/*
 * Binds the notice_history_header layout, a FrameLayout root with a create Button. inflate creates
 * the tree detached, adds it to parent if asked, and hands the root to bind. bind requires a view
 * with id create_notice beneath the root and wraps both.
 */
package app.online.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * The header row of the tutor's notice list, with its create button.
 */
public final class NoticeHistoryHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button createNotice;

  private NoticeHistoryHeaderBinding(@NonNull FrameLayout rootView, @NonNull Button createNotice) {
    this.rootView = rootView;
    this.createNotice = createNotice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoticeHistoryHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Here parent supplies only layout params. If attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.notice_history_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static NoticeHistoryHeaderBinding bind(@NonNull View rootView) {
    int id;
    // With a single required view, the block either returns the binding or breaks with id still
    // set to R.id.create_notice, so the exception message names that resource.
    missingId: {
      id = R.id.create_notice;
      Button createNotice = ViewBindings.findChildViewById(rootView, id);
      if (createNotice == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless rootView is a FrameLayout.
      return new NoticeHistoryHeaderBinding((FrameLayout) rootView, createNotice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
