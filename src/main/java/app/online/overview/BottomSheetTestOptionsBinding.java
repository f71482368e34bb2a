/*
 * Wraps the test options sheet: an icon, four text rows and three text views used as actions, each
 * looked up by id and kept in a final field. inflate builds the view tree and passes it to bind.
 * bind also accepts a view tree inflated some other way, as long as it holds all eight ids.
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
 * The options sheet of a free test: its link, attempts and time window, with share and copy actions.
 */
public final class BottomSheetTestOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvTestName;

  @NonNull
  public final TextView tvTestUrl;

  @NonNull
  public final TextView tvAttempts;

  @NonNull
  public final TextView tvDuration;

  /**
   * The copy, share and cancel actions are typed as TextView, not Button, so callers see only what
   * TextView offers.
   */
  @NonNull
  public final TextView btnCopyLink;

  @NonNull
  public final TextView btnShare;

  @NonNull
  public final TextView btnCancel;

  private BottomSheetTestOptionsBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon, @NonNull TextView tvTestName, @NonNull TextView tvTestUrl, @NonNull TextView tvAttempts, @NonNull TextView tvDuration, @NonNull TextView btnCopyLink, @NonNull TextView btnShare, @NonNull TextView btnCancel) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvTestName = tvTestName;
    this.tvTestUrl = tvTestUrl;
    this.tvAttempts = tvAttempts;
    this.tvDuration = tvDuration;
    this.btnCopyLink = btnCopyLink;
    this.btnShare = btnShare;
    this.btnCancel = btnCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetTestOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form passes a null parent, so attaching never happens.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetTestOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The attach flag is always false here, and the root is added by hand below. Either way, root
    // is the sheet itself, which is what bind expects.
    View root = inflater.inflate(R.layout.bottom_sheet_test_options, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static BottomSheetTestOptionsBinding bind(@NonNull View rootView) {
    int id;
    // The eight lookups run in constructor order. On the first miss, the break skips the return
    // and id still names the missing view, so later ids are never checked.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_test_name;
      TextView tvTestName = ViewBindings.findChildViewById(rootView, id);
      if (tvTestName == null) {
        break missingId;
      }

      id = R.id.tv_test_url;
      TextView tvTestUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvTestUrl == null) {
        break missingId;
      }

      id = R.id.tv_attempts;
      TextView tvAttempts = ViewBindings.findChildViewById(rootView, id);
      if (tvAttempts == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.btn_copy_link;
      TextView btnCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyLink == null) {
        break missingId;
      }

      id = R.id.btn_share;
      TextView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a LinearLayout fails with ClassCastException
      // only after every lookup succeeds.
      return new BottomSheetTestOptionsBinding((LinearLayout) rootView, ivIcon, tvTestName, tvTestUrl, tvAttempts, tvDuration, btnCopyLink, btnShare, btnCancel);
    }
    // getResourceName turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
