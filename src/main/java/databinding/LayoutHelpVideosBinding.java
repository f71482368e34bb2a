package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * Holds typed references to the views of the layout_help_videos layout. An instance only comes out of bind,
 * which throws unless every required view is found, so no field is ever null.
 */
public final class LayoutHelpVideosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llHelpVideoContainer;

  @NonNull
  public final TextView tvHelpText;

  private LayoutHelpVideosBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llHelpVideoContainer,
      @NonNull TextView tvHelpText) {
    this.rootView = rootView;
    this.llHelpVideoContainer = llHelpVideoContainer;
    this.tvHelpText = tvHelpText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Throws NullPointerException naming the first required view id not found under rootView.
   */
  @NonNull
  public static LayoutHelpVideosBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ll_help_video_container;
      LinearLayout llHelpVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (llHelpVideoContainer == null) {
        break missingId;
      }

      id = R.id.tv_help_text;
      TextView tvHelpText = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpText == null) {
        break missingId;
      }

      return new LayoutHelpVideosBinding((LinearLayout) rootView, llHelpVideoContainer, tvHelpText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
