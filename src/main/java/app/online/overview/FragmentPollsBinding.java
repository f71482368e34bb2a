/*
 * Binds the views of the fragment_polls layout: a FrameLayout root with a header, a divider, a
 * no-poll text, and a main layout holding title, timer and question texts plus a RecyclerView for
 * options. inflate creates the layout without attaching it, optionally adds it to the parent, and
 * then calls bind. bind resolves every child by id before it casts the root, and fails on the
 * first lookup that finds nothing. The constructor is private, so instances come only from bind,
 * with every field set once.
 */
package app.online.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * The views of fragment_polls: the live session's poll, its options and its countdown.
 */
public final class FragmentPollsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same FrameLayout as the private rootView, exposed under the container's name.
   */
  @NonNull
  public final FrameLayout pollContainer;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageView closeBtn;

  /**
   * Typed as a plain View, so a view of any class carrying header_divider satisfies the lookup.
   */
  @NonNull
  public final View headerDivider;

  @NonNull
  public final TextView noPoll;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView timerTv;

  @NonNull
  public final TextView questionTv;

  @NonNull
  public final RecyclerView optionsRv;

  private FragmentPollsBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout pollContainer, @NonNull LinearLayout headerLayout, @NonNull ImageView closeBtn, @NonNull View headerDivider, @NonNull TextView noPoll, @NonNull LinearLayout mainLayout, @NonNull TextView titleTv, @NonNull TextView timerTv, @NonNull TextView questionTv, @NonNull RecyclerView optionsRv) {
    this.rootView = rootView;
    this.pollContainer = pollContainer;
    this.headerLayout = headerLayout;
    this.closeBtn = closeBtn;
    this.headerDivider = headerDivider;
    this.noPoll = noPoll;
    this.mainLayout = mainLayout;
    this.titleTv = titleTv;
    this.timerTv = timerTv;
    this.questionTv = questionTv;
    this.optionsRv = optionsRv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPollsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with false returns the layout root itself rather than the parent, which bind
    // requires; the parent, if given, still supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_polls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static FragmentPollsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order from header_layout to options_rv. If several views are missing,
    // only the first in that order is reported, because its break skips the remaining lookups.
    missingId: {
      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.header_divider;
      View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) {
        break missingId;
      }

      id = R.id.no_poll;
      TextView noPoll = ViewBindings.findChildViewById(rootView, id);
      if (noPoll == null) {
        break missingId;
      }

      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.timer_tv;
      TextView timerTv = ViewBindings.findChildViewById(rootView, id);
      if (timerTv == null) {
        break missingId;
      }

      id = R.id.question_tv;
      TextView questionTv = ViewBindings.findChildViewById(rootView, id);
      if (questionTv == null) {
        break missingId;
      }

      id = R.id.options_rv;
      RecyclerView optionsRv = ViewBindings.findChildViewById(rootView, id);
      if (optionsRv == null) {
        break missingId;
      }

      // The cast runs only after all nine lookups succeed. A missing child therefore takes
      // precedence over a root that is not a FrameLayout, which would throw ClassCastException
      // here.
      FrameLayout pollContainer = (FrameLayout) rootView;
      return new FragmentPollsBinding((FrameLayout) rootView, pollContainer, headerLayout, closeBtn, headerDivider, noPoll, mainLayout, titleTv, timerTv, questionTv, optionsRv);
    }
    // id still holds the failed lookup's id, and this converts it to a readable resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
