/*
 * Binds a help-video row whose root also serves as its container. bind looks up only
 * help_video_button and reuses the root as helpVideoContainer.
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
 * The help video link of a screen.
 */
public final class LayoutHelpVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Always the same object as rootView, because bind assigns both from one cast.
   */
  @NonNull
  public final LinearLayout helpVideoContainer;

  @NonNull
  public final TextView helpVideoButton;

  private LayoutHelpVideoBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout helpVideoContainer, @NonNull TextView helpVideoButton) {
    this.rootView = rootView;
    this.helpVideoContainer = helpVideoContainer;
    this.helpVideoButton = helpVideoButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static LayoutHelpVideoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only lookup, so a failure names help_video_button. The field is typed
      // TextView, so a Button or any other TextView subclass with this id passes.
      id = R.id.help_video_button;
      TextView helpVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (helpVideoButton == null) {
        break missingId;
      }

      // findChildViewById skips the root itself, so the container is taken straight from rootView
      // with no null check.
      LinearLayout helpVideoContainer = (LinearLayout) rootView;
      return new LayoutHelpVideoBinding((LinearLayout) rootView, helpVideoContainer, helpVideoButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
