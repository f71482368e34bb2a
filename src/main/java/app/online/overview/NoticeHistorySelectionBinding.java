/*
 * Binds the notice_history_selection layout: a FrameLayout root holding a rootCard LinearLayout
 * and reject and approve buttons. inflate creates the tree detached, adds it to parent if asked,
 * and delegates to bind. bind looks up root_card, reject and approve in that order and throws on
 * the first not found, so any binding it returns holds all three.
 */
package app.online.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * A notice waiting for the tutor to approve or reject it.
 */
public final class NoticeHistorySelectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout rootCard;

  @NonNull
  public final Button reject;

  @NonNull
  public final Button approve;

  private NoticeHistorySelectionBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout rootCard, @NonNull Button reject, @NonNull Button approve) {
    this.rootView = rootView;
    this.rootCard = rootCard;
    this.reject = reject;
    this.approve = approve;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoticeHistorySelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent supplies layout params here. When attachToParent is true it must be non-null because
    // addView is called on it.
    View root = inflater.inflate(R.layout.notice_history_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static NoticeHistorySelectionBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break carries the missing view's id to the message below.
    // If approve is absent, rootCard and reject have been found and the exception names approve.
    missingId: {
      id = R.id.root_card;
      LinearLayout rootCard = ViewBindings.findChildViewById(rootView, id);
      if (rootCard == null) {
        break missingId;
      }

      id = R.id.reject;
      Button reject = ViewBindings.findChildViewById(rootView, id);
      if (reject == null) {
        break missingId;
      }

      id = R.id.approve;
      Button approve = ViewBindings.findChildViewById(rootView, id);
      if (approve == null) {
        break missingId;
      }

      // Throws ClassCastException unless rootView is a FrameLayout.
      return new NoticeHistorySelectionBinding((FrameLayout) rootView, rootCard, reject, approve);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
