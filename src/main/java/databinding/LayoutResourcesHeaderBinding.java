package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * Holds typed references to the views of the layout_resources_header layout. An instance only comes out of bind,
 * which throws unless every required view is found, so no field is ever null.
 */
public final class LayoutResourcesHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llAddNew;

  @NonNull
  public final LinearLayout llItemAnnouncementsHeader;

  @NonNull
  public final TextView tvHeaderMessage;

  private LayoutResourcesHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llAddNew,
      @NonNull LinearLayout llItemAnnouncementsHeader,
      @NonNull TextView tvHeaderMessage) {
    this.rootView = rootView;
    this.llAddNew = llAddNew;
    this.llItemAnnouncementsHeader = llItemAnnouncementsHeader;
    this.tvHeaderMessage = tvHeaderMessage;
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
  public static LayoutResourcesHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ll_add_new;
      LinearLayout llAddNew = ViewBindings.findChildViewById(rootView, id);
      if (llAddNew == null) {
        break missingId;
      }

      id = R.id.ll_item_announcements_header;
      LinearLayout llItemAnnouncementsHeader = ViewBindings.findChildViewById(rootView, id);
      if (llItemAnnouncementsHeader == null) {
        break missingId;
      }

      id = R.id.tv_header_message;
      TextView tvHeaderMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderMessage == null) {
        break missingId;
      }

      return new LayoutResourcesHeaderBinding((LinearLayout) rootView, llAddNew, llItemAnnouncementsHeader, tvHeaderMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
