/*
 * Binds the free-tests header row. bind looks up an icon background, the icon, a description and
 * an import action in that order, and reuses the LinearLayout root as llItemAnnouncementsHeader.
 * The first missing id stops the lookups and is named in the thrown NullPointerException. The root
 * is cast only after all four are found.
 */
package app.online.overview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * The free tests header of layout_test_list_header: icon, description and the import action.
 */
public final class LayoutTestListHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; it is not looked up by id.
   */
  @NonNull
  public final LinearLayout llItemAnnouncementsHeader;

  @NonNull
  public final FrameLayout flIconBackground;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvDescription;

  /**
   * Typed TextView rather than Button, so the view under btn_import may be any TextView type, a
   * Button included.
   */
  @NonNull
  public final TextView btnImport;

  private LayoutTestListHeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llItemAnnouncementsHeader, @NonNull FrameLayout flIconBackground, @NonNull ImageView ivIcon, @NonNull TextView tvDescription, @NonNull TextView btnImport) {
    this.rootView = rootView;
    this.llItemAnnouncementsHeader = llItemAnnouncementsHeader;
    this.flIconBackground = flIconBackground;
    this.ivIcon = ivIcon;
    this.tvDescription = tvDescription;
    this.btnImport = btnImport;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static LayoutTestListHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Looked up first. The order of these steps decides which id the error names when several
      // are missing.
      id = R.id.fl_icon_background;
      FrameLayout flIconBackground = ViewBindings.findChildViewById(rootView, id);
      if (flIconBackground == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.btn_import;
      TextView btnImport = ViewBindings.findChildViewById(rootView, id);
      if (btnImport == null) {
        break missingId;
      }

      // findChildViewById never matches the root itself, so the header is the root cast again
      // rather than a lookup. Both casts throw ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout llItemAnnouncementsHeader = (LinearLayout) rootView;
      return new LayoutTestListHeaderBinding((LinearLayout) rootView, llItemAnnouncementsHeader, flIconBackground, ivIcon, tvDescription, btnImport);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
