/*
 * Holds the views of the bottom_sheet_event_time layout: a close icon; then, for the start and for
 * the end, a checkbox, a date-and-time text and an error text; and a save control. inflate builds
 * the tree from that layout, and bind resolves the eight required child views in a fixed order,
 * throwing on the first one that is absent. The fields are final and set once, so a binding
 * reflects one inflated tree and must be rebuilt for another.
 */
package app.online.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * The sheet for a free test's optional start and end times.
 */
public final class EventTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final CheckBox cbStartTime;

  @NonNull
  public final TextView tvStartDateAndTime;

  @NonNull
  public final TextView tvStartTimeError;

  @NonNull
  public final CheckBox cbEndTime;

  @NonNull
  public final TextView tvEndDateAndTime;

  @NonNull
  public final TextView tvEndTimeError;

  /**
   * Declared as TextView, so any TextView or subclass found at btn_save satisfies bind.
   */
  @NonNull
  public final TextView btnSave;

  private EventTimeBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose, @NonNull CheckBox cbStartTime, @NonNull TextView tvStartDateAndTime, @NonNull TextView tvStartTimeError, @NonNull CheckBox cbEndTime, @NonNull TextView tvEndDateAndTime, @NonNull TextView tvEndTimeError, @NonNull TextView btnSave) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.cbStartTime = cbStartTime;
    this.tvStartDateAndTime = tvStartDateAndTime;
    this.tvStartTimeError = tvStartTimeError;
    this.cbEndTime = cbEndTime;
    this.tvEndDateAndTime = tvEndDateAndTime;
    this.tvEndTimeError = tvEndTimeError;
    this.btnSave = btnSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated with attachToRoot false so bind gets the layout's own root. When
    // attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.bottom_sheet_event_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static EventTimeBinding bind(@NonNull View rootView) {
    int id;
    // If cb_end_time is missing, the four earlier lookups succeed, and the fifth breaks out with
    // id equal to R.id.cb_end_time. The last three views are not searched, and the message names
    // cb_end_time.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.cb_start_time;
      CheckBox cbStartTime = ViewBindings.findChildViewById(rootView, id);
      if (cbStartTime == null) {
        break missingId;
      }

      id = R.id.tv_start_date_and_time;
      TextView tvStartDateAndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDateAndTime == null) {
        break missingId;
      }

      id = R.id.tv_start_time_error;
      TextView tvStartTimeError = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTimeError == null) {
        break missingId;
      }

      id = R.id.cb_end_time;
      CheckBox cbEndTime = ViewBindings.findChildViewById(rootView, id);
      if (cbEndTime == null) {
        break missingId;
      }

      id = R.id.tv_end_date_and_time;
      TextView tvEndDateAndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndDateAndTime == null) {
        break missingId;
      }

      id = R.id.tv_end_time_error;
      TextView tvEndTimeError = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTimeError == null) {
        break missingId;
      }

      id = R.id.btn_save;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned views. The root is cast to LinearLayout, so a
      // root of another type throws ClassCastException instead of the NullPointerException below.
      return new EventTimeBinding((LinearLayout) rootView, ivClose, cbStartTime, tvStartDateAndTime, tvStartTimeError, cbEndTime, tvEndDateAndTime, tvEndTimeError, btnSave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
