/*
 * Binds the notice_history_item layout, exposing two TextViews and an ImageView under a
 * LinearLayout root. inflate creates the tree without attaching it, adds it to parent if asked,
 * and delegates to bind. bind looks up description, details and attachments in that order and
 * throws on the first that is absent, so any binding it returns holds all three.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * A notice row: its text, who sent it and when, and whether it has attachments.
 */
public final class NoticeHistoryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView details;

  @NonNull
  public final ImageView attachments;

  private NoticeHistoryItemBinding(@NonNull LinearLayout rootView, @NonNull TextView description, @NonNull TextView details, @NonNull ImageView attachments) {
    this.rootView = rootView;
    this.description = description;
    this.details = details;
    this.attachments = attachments;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoticeHistoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent is used for layout params during inflation. When attachToParent is true it must be
    // non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.notice_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static NoticeHistoryItemBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so breaking out leaves the missing view's id for the
    // message. If details is absent, description has already been found, attachments is never
    // searched, and the message names details.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.details;
      TextView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.attachments;
      ImageView attachments = ViewBindings.findChildViewById(rootView, id);
      if (attachments == null) {
        break missingId;
      }

      // Throws ClassCastException unless rootView is a LinearLayout.
      return new NoticeHistoryItemBinding((LinearLayout) rootView, description, details, attachments);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
