/*
 * Wraps a LinearLayout root with typed references to a LinearLayout and a TextView below it. bind
 * finds both by id, in that order. It either returns a new immutable holder or throws, naming the
 * first id it could not find. getRoot gives back the root.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * Holds typed references to the views of the layout_test_help_video layout: the help video card of a batch's tests.
 */
public final class LayoutTestHelpVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cvHelpVideosParent;

  @NonNull
  public final TextView tvHelpText;

  /**
   * Private: instances come only from bind, which has already rejected missing children.
   */
  private LayoutTestHelpVideoBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cvHelpVideosParent, @NonNull TextView tvHelpText) {
    this.rootView = rootView;
    this.cvHelpVideosParent = cvHelpVideosParent;
    this.tvHelpText = tvHelpText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static LayoutTestHelpVideoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The first lookup; if it fails, the second is never attempted, so only this id appears in
      // the message.
      id = R.id.cv_help_videos_parent;
      LinearLayout cvHelpVideosParent = ViewBindings.findChildViewById(rootView, id);
      if (cvHelpVideosParent == null) {
        break missingId;
      }

      id = R.id.tv_help_text;
      TextView tvHelpText = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpText == null) {
        break missingId;
      }

      // The root is cast here, not during the lookups, so a root of another type fails with
      // ClassCastException only after both children were found.
      return new LayoutTestHelpVideoBinding((LinearLayout) rootView, cvHelpVideosParent, tvHelpText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
