/*
 * Gives typed access to thirteen views inside a LinearLayout root: a frame, images, heading and
 * sub-heading texts, a call-to-action text, a relative layout and a footer row of image, text and
 * image. bind resolves each id in turn under the root. Only if all are present does it build the
 * immutable holder through the private constructor. getRoot returns the root for attaching to a
 * parent, and nothing here changes the views themselves.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * Holds typed references to the views of the layout_test_challenges layout: a student's peer-challenge scoreboard card.
 */
public final class LayoutTestChallengesBinding implements ViewBinding {
  /**
   * The view passed to bind, kept so getRoot can return it; it is not one of the looked-up
   * children.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout layoutChallenges;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivChallenge;

  @NonNull
  public final TextView tvInfoHeading;

  @NonNull
  public final TextView tvInfoSubHeading;

  @NonNull
  public final ImageView ivInfo2;

  @NonNull
  public final TextView tvInfo2Heading;

  @NonNull
  public final TextView tvInfo2SubHeading;

  @NonNull
  public final TextView tvCta;

  @NonNull
  public final RelativeLayout rlWinPoints;

  @NonNull
  public final ImageView ivFooterLeft;

  @NonNull
  public final TextView tvFooter;

  @NonNull
  public final ImageView ivFooterRight;

  /**
   * Private, so that only bind can create an instance, after checking every lookup; the arguments
   * arrive in the same order as the lookups.
   */
  private LayoutTestChallengesBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout layoutChallenges, @NonNull ImageView ivBackground, @NonNull ImageView ivChallenge, @NonNull TextView tvInfoHeading, @NonNull TextView tvInfoSubHeading, @NonNull ImageView ivInfo2, @NonNull TextView tvInfo2Heading, @NonNull TextView tvInfo2SubHeading, @NonNull TextView tvCta, @NonNull RelativeLayout rlWinPoints, @NonNull ImageView ivFooterLeft, @NonNull TextView tvFooter, @NonNull ImageView ivFooterRight) {
    this.rootView = rootView;
    this.layoutChallenges = layoutChallenges;
    this.ivBackground = ivBackground;
    this.ivChallenge = ivChallenge;
    this.tvInfoHeading = tvInfoHeading;
    this.tvInfoSubHeading = tvInfoSubHeading;
    this.ivInfo2 = ivInfo2;
    this.tvInfo2Heading = tvInfo2Heading;
    this.tvInfo2SubHeading = tvInfo2SubHeading;
    this.tvCta = tvCta;
    this.rlWinPoints = rlWinPoints;
    this.ivFooterLeft = ivFooterLeft;
    this.tvFooter = tvFooter;
    this.ivFooterRight = ivFooterRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root typed as LinearLayout, which the ViewBinding contract allows since it only
    // asks for a View.
    return rootView;
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static LayoutTestChallengesBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up; a break leaves it pointing at the failed lookup, which the
    // code after the block reports.
    int id;
    // Labelled block: each failed lookup breaks out of it, skipping the remaining lookups and the
    // return, so control falls through to the throw below.
    missingId: {
      id = R.id.layout_challenges;
      // Lookups run in a fixed order, and if several views are missing only the first is reported;
      // with both tv_cta and tv_footer absent, for example, the message names tv_cta.
      FrameLayout layoutChallenges = ViewBindings.findChildViewById(rootView, id);
      if (layoutChallenges == null) {
        break missingId;
      }

      id = R.id.iv_background;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.iv_challenge;
      ImageView ivChallenge = ViewBindings.findChildViewById(rootView, id);
      if (ivChallenge == null) {
        break missingId;
      }

      id = R.id.tv_info_heading;
      TextView tvInfoHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoHeading == null) {
        break missingId;
      }

      id = R.id.tv_info_sub_heading;
      TextView tvInfoSubHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoSubHeading == null) {
        break missingId;
      }

      id = R.id.iv_info2;
      ImageView ivInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo2 == null) {
        break missingId;
      }

      id = R.id.tv_info2_heading;
      TextView tvInfo2Heading = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo2Heading == null) {
        break missingId;
      }

      id = R.id.tv_info2_sub_heading;
      TextView tvInfo2SubHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo2SubHeading == null) {
        break missingId;
      }

      id = R.id.tv_cta;
      TextView tvCta = ViewBindings.findChildViewById(rootView, id);
      if (tvCta == null) {
        break missingId;
      }

      id = R.id.rl_win_points;
      RelativeLayout rlWinPoints = ViewBindings.findChildViewById(rootView, id);
      if (rlWinPoints == null) {
        break missingId;
      }

      id = R.id.iv_footer_left;
      ImageView ivFooterLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivFooterLeft == null) {
        break missingId;
      }

      id = R.id.tv_footer;
      TextView tvFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvFooter == null) {
        break missingId;
      }

      id = R.id.iv_footer_right;
      ImageView ivFooterRight = ViewBindings.findChildViewById(rootView, id);
      if (ivFooterRight == null) {
        break missingId;
      }

      // All thirteen views were found; the cast fails with ClassCastException if the root given is
      // not a LinearLayout.
      return new LayoutTestChallengesBinding((LinearLayout) rootView, layoutChallenges, ivBackground, ivChallenge, tvInfoHeading, tvInfoSubHeading, ivInfo2, tvInfo2Heading, tvInfo2SubHeading, tvCta, rlWinPoints, ivFooterLeft, tvFooter, ivFooterRight);
    }
    // Resolves the numeric id into its resource name, so the exception text reads as the id
    // written in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
