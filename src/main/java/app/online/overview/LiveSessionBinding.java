/*
 * Inflates or binds the live_session card. The card holds a header, the course image, name and
 * description, duration and resource rows with icons, a coupon offer group, and a footer with two
 * actions. inflate builds the view tree and hands it to bind. bind looks up sixteen required
 * children in a fixed order, throws on the first missing one, and reuses the LinearLayout root as
 * container. Because the constructor is private, a binding is built only when every view was
 * found.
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
 * The views of live_session: the trial course a live session offers.
 */
public final class LiveSessionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the root itself, so container and getRoot() return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView trialHeader;

  @NonNull
  public final ImageView ivCourseImage;

  @NonNull
  public final TextView tvCourseName;

  @NonNull
  public final TextView tvCourseDescription;

  @NonNull
  public final ImageView ivDurationIcon;

  @NonNull
  public final TextView tvDurationHeading;

  @NonNull
  public final TextView tvDurationSubHeading;

  @NonNull
  public final ImageView ivResourceIcon;

  @NonNull
  public final TextView tvResourceHeading;

  @NonNull
  public final TextView tvResourceSubHeading;

  @NonNull
  public final LinearLayout offerGroup;

  @NonNull
  public final ImageView ivCouponIcon;

  @NonNull
  public final TextView tvCouponText;

  @NonNull
  public final LinearLayout trialFooter;

  @NonNull
  public final TextView btnTrial;

  @NonNull
  public final TextView btnDetails;

  /**
   * Private, so every instance comes from bind after all sixteen lookups have passed.
   */
  private LiveSessionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container, @NonNull TextView trialHeader, @NonNull ImageView ivCourseImage, @NonNull TextView tvCourseName, @NonNull TextView tvCourseDescription, @NonNull ImageView ivDurationIcon, @NonNull TextView tvDurationHeading, @NonNull TextView tvDurationSubHeading, @NonNull ImageView ivResourceIcon, @NonNull TextView tvResourceHeading, @NonNull TextView tvResourceSubHeading, @NonNull LinearLayout offerGroup, @NonNull ImageView ivCouponIcon, @NonNull TextView tvCouponText, @NonNull LinearLayout trialFooter, @NonNull TextView btnTrial, @NonNull TextView btnDetails) {
    this.rootView = rootView;
    this.container = container;
    this.trialHeader = trialHeader;
    this.ivCourseImage = ivCourseImage;
    this.tvCourseName = tvCourseName;
    this.tvCourseDescription = tvCourseDescription;
    this.ivDurationIcon = ivDurationIcon;
    this.tvDurationHeading = tvDurationHeading;
    this.tvDurationSubHeading = tvDurationSubHeading;
    this.ivResourceIcon = ivResourceIcon;
    this.tvResourceHeading = tvResourceHeading;
    this.tvResourceSubHeading = tvResourceSubHeading;
    this.offerGroup = offerGroup;
    this.ivCouponIcon = ivCouponIcon;
    this.tvCouponText = tvCouponText;
    this.trialFooter = trialFooter;
    this.btnTrial = btnTrial;
    this.btnDetails = btnDetails;
  }

  /**
   * Covariant override, so callers get a LinearLayout without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false. If attachToParent is true, a null parent
   * throws NullPointerException at addView.
   */
  @NonNull
  public static LiveSessionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false, inflate returns the new layout's own root rather than parent, which
    // bind needs in order to cast it to LinearLayout. parent is still passed so the root's layout
    // params are generated from it.
    View root = inflater.inflate(R.layout.live_session, parent, false);
    if (attachToParent) {
      // Attaching by hand after inflation keeps root as the inflated view while still adding it to
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static LiveSessionBinding bind(@NonNull View rootView) {
    // Tracks the id tried last, so the error after the labelled block names the view that was
    // absent.
    int id;
    missingId: {
      // Lookups run in field-declaration order, after container. Reordering them changes which id
      // is reported when several are missing.
      id = R.id.trial_header;
      TextView trialHeader = ViewBindings.findChildViewById(rootView, id);
      if (trialHeader == null) {
        break missingId;
      }

      id = R.id.iv_course_image;
      ImageView ivCourseImage = ViewBindings.findChildViewById(rootView, id);
      if (ivCourseImage == null) {
        break missingId;
      }

      id = R.id.tv_course_name;
      TextView tvCourseName = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseName == null) {
        break missingId;
      }

      id = R.id.tv_course_description;
      TextView tvCourseDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseDescription == null) {
        break missingId;
      }

      id = R.id.iv_duration_icon;
      ImageView ivDurationIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDurationIcon == null) {
        break missingId;
      }

      id = R.id.tv_duration_heading;
      TextView tvDurationHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationHeading == null) {
        break missingId;
      }

      id = R.id.tv_duration_sub_heading;
      TextView tvDurationSubHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationSubHeading == null) {
        break missingId;
      }

      id = R.id.iv_resource_icon;
      ImageView ivResourceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivResourceIcon == null) {
        break missingId;
      }

      id = R.id.tv_resource_heading;
      TextView tvResourceHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvResourceHeading == null) {
        break missingId;
      }

      id = R.id.tv_resource_sub_heading;
      TextView tvResourceSubHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvResourceSubHeading == null) {
        break missingId;
      }

      // offerGroup, ivCouponIcon and tvCouponText are each found directly from rootView. Nothing
      // checks that the coupon views sit inside the offer group.
      id = R.id.offer_group;
      LinearLayout offerGroup = ViewBindings.findChildViewById(rootView, id);
      if (offerGroup == null) {
        break missingId;
      }

      id = R.id.iv_coupon_icon;
      ImageView ivCouponIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCouponIcon == null) {
        break missingId;
      }

      id = R.id.tv_coupon_text;
      TextView tvCouponText = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponText == null) {
        break missingId;
      }

      id = R.id.trial_footer;
      LinearLayout trialFooter = ViewBindings.findChildViewById(rootView, id);
      if (trialFooter == null) {
        break missingId;
      }

      id = R.id.btn_trial;
      TextView btnTrial = ViewBindings.findChildViewById(rootView, id);
      if (btnTrial == null) {
        break missingId;
      }

      id = R.id.btn_details;
      TextView btnDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnDetails == null) {
        break missingId;
      }

      // findChildViewById never matches rootView itself, so container is the root cast again
      // rather than a lookup.
      LinearLayout container = (LinearLayout) rootView;
      // Eighteen arguments in constructor order. Several neighbouring parameters share a type,
      // such as the two duration TextViews, so a swap would compile and bind the wrong views.
      return new LiveSessionBinding((LinearLayout) rootView, container, trialHeader, ivCourseImage, tvCourseName, tvCourseDescription, ivDurationIcon, tvDurationHeading, tvDurationSubHeading, ivResourceIcon, tvResourceHeading, tvResourceSubHeading, offerGroup, ivCouponIcon, tvCouponText, trialFooter, btnTrial, btnDetails);
    }
    // Reached only through a break. getResourceName gives the id's package:type/entry form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
