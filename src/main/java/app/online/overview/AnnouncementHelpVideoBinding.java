/*
 * Binds the help video layout, where the root itself serves as helpVideoContainer, so
 * help_video_text is the only view looked up. The private constructor leaves bind as the only way
 * to get a binding.
 */
package app.online.overview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * The help video link of the announcements list.
 */
public final class AnnouncementHelpVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout helpVideoContainer;

  @NonNull
  public final TextView helpVideoText;

  private AnnouncementHelpVideoBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout helpVideoContainer, @NonNull TextView helpVideoText) {
    this.rootView = rootView;
    this.helpVideoContainer = helpVideoContainer;
    this.helpVideoText = helpVideoText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static AnnouncementHelpVideoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast, not searched for. A root that is not a LinearLayout fails with
      // ClassCastException before any lookup.
      LinearLayout helpVideoContainer = (LinearLayout) rootView;

      id = R.id.help_video_text;
      TextView helpVideoText = ViewBindings.findChildViewById(rootView, id);
      if (helpVideoText == null) {
        break missingId;
      }

      return new AnnouncementHelpVideoBinding((LinearLayout) rootView, helpVideoContainer, helpVideoText);
    }
    // When the lookup misses, id still holds R.id.help_video_text, and getResourceName turns it
    // into the name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
