/*
 * Turns an inflated fragment_online_overview tree into one object that holds its views. inflate
 * creates the tree under an optional parent and hands its root to bind. bind walks a fixed list of
 * ids, narrows each found view to the type of its local, and wraps each included sub-layout in
 * that layout's own binding. It stops at the first id it cannot find. Only after every id is found
 * does bind call the constructor, passing every view by position, and the constructor sets the
 * public final fields exactly once.
 */
package app.online.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;
import co.valmera.app.ui.custom.ExpandableTextView;

import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Holds typed references to the views of the fragment_online_overview layout. An instance only
 * comes out of bind, which throws unless every required view is found, so no field is ever null.
 */
public final class FragmentOnlineOverviewBinding implements ViewBinding {
  /**
   * Public, so callers may read it directly or through getRoot. Both give the same RelativeLayout
   * that bind received.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Kept as a plain View because the lookup in bind asks for no narrower type. Narrowing it here
   * also means narrowing the local in bind.
   */
  @NonNull
  public final View couponRecyclerView;

  /**
   * Each ImageView field takes its type from the local of the same name in bind and from the
   * matching constructor parameter. Changing the type means changing all three together, or the
   * assignment no longer compiles.
   */
  @NonNull
  public final ImageView ivBook;

  @NonNull
  public final ImageView ivClass;

  @NonNull
  public final ImageView ivClock;

  @NonNull
  public final ImageView ivCouponImage;

  @NonNull
  public final ImageView ivCourseCover;

  @NonNull
  public final ImageView ivFacultiesNewBadge;

  @NonNull
  public final ImageView ivFeaturedCourse;

  @NonNull
  public final ImageView ivFreeContentDropDown;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivLikesIcon;

  @NonNull
  public final ImageView ivNewFiles;

  @NonNull
  public final ImageView ivNewTests;

  @NonNull
  public final ImageView ivNewVideos;

  @NonNull
  public final ImageView ivNumFiles;

  @NonNull
  public final ImageView ivNumTests;

  @NonNull
  public final ImageView ivNumVideos;

  @NonNull
  public final ImageView ivSampling;

  @NonNull
  public final ImageView ivWhatsappShareCourse;

  /**
   * Field types follow the view types in the layout, not the name prefix. This "ll" name holds an
   * ImageView.
   */
  @NonNull
  public final ImageView llShareCourse;

  /**
   * The included layout under ll_zoom_live_v2 is wrapped in LiveStreamBinding. ll_zoom_live and
   * ll_live_stream are wrapped the same way, and each gets its own instance.
   */
  @NonNull
  public final LiveStreamBinding llZoomLiveV2;

  /**
   * A plain View, matching the View local in bind. A view of any type that carries the
   * view_certificate id is accepted.
   */
  @NonNull
  public final View viewCertificate;

  /**
   * Bound as an ImageView despite the "view" prefix. The lookup in bind casts to this type.
   */
  @NonNull
  public final ImageView viewContentArrow;

  /**
   * A plain View, like viewCertificate. The id view_payment_installments is looked up without any
   * narrowing cast.
   */
  @NonNull
  public final View viewPaymentInstallments;

  /**
   * Parameters follow the order in which bind looks the views up, and bind passes them by
   * position. Many share a type, so reordering one side without the other still compiles but hands
   * views to the wrong names.
   */
  public FragmentOnlineOverviewBinding(@NonNull RelativeLayout rootView, @NonNull Button btnBottom,
      @NonNull LinearLayout btnViewContent, @NonNull CheckBox cbResaleTC,
      @NonNull OfflineDeliveryBinding clOfflineDelivery,
      @NonNull ShipmentDeliveryBinding clShipmentDelivery, @NonNull View couponRecyclerView,
      @NonNull CardView cvCourseWeb, @NonNull RelativeLayout fileLayout,
      @NonNull TextView installmentsTitle, @NonNull ImageView ivBook, @NonNull ImageView ivClass,
      @NonNull ImageView ivClock, @NonNull ImageView ivCouponImage,
      @NonNull ImageView ivCourseCover, @NonNull ImageView ivFacultiesNewBadge,
      @NonNull ImageView ivFeaturedCourse, @NonNull ImageView ivFreeContentDropDown,
      @NonNull ImageView ivLeft, @NonNull ImageView ivLikesIcon, @NonNull ImageView ivNewFiles,
      @NonNull ImageView ivNewTests, @NonNull ImageView ivNewVideos, @NonNull ImageView ivNumFiles,
      @NonNull ImageView ivNumTests, @NonNull ImageView ivNumVideos, @NonNull ImageView ivSampling,
      @NonNull TextView ivVideoRestriction, @NonNull ImageView ivWhatsappShareCourse,
      @NonNull FrameLayout layoutIvCover, @NonNull LinearLayout llAlert,
      @NonNull LinearLayout llAmountPaid, @NonNull LinearLayout llBottomBtn,
      @NonNull CertificateBinding llCertificate, @NonNull LinearLayout llChat,
      @NonNull LinearLayout llContentSummary, @NonNull RelativeLayout llCouponAssigned,
      @NonNull LinearLayout llCouponCharges, @NonNull CourseBundleTutorBinding llCourseBundleTutor,
      @NonNull LinearLayout llCourseDiscount, @NonNull LinearLayout llCourseOverview,
      @NonNull LinearLayout llDataPresent, @NonNull LinearLayout llDatePurchased,
      @NonNull LinearLayout llDescription, @NonNull LinearLayout llDiscountResale,
      @NonNull LinearLayout llDownloadReceipt, @NonNull LinearLayout llFacultiesLabel,
      @NonNull LinearLayout llFacultiesRv, @NonNull LinearLayout llFaculty,
      @NonNull LinearLayout llFacultyLabel, @NonNull LinearLayout llFooterActionContainer,
      @NonNull LinearLayout llFreeContentContainer, @NonNull LinearLayout llGoLiveTutor,
      @NonNull LinearLayout llHeaderActionContainer, @NonNull LinearLayout llImportCoupon,
      @NonNull LinearLayout llImportInfo,
      @NonNull InstallmentsSummaryBinding llInstallmentsPaymentSummary,
      @NonNull LinearLayout llInternetHandlingCharges, @NonNull LinearLayout llLabel,
      @NonNull LinearLayout llLikeCourse, @NonNull LiveStreamBinding llLiveStream,
      @NonNull LiveStreamNewBinding llLiveStreamNew, @NonNull PayInstallmentsBinding llPayInstallments,
      @NonNull PaymentInstallmentsStudentBinding llPaymentInstallmentsStudent,
      @NonNull PaymentInstallmentsTutorBinding llPaymentInstallmentsTutor,
      @NonNull LinearLayout llPaymentSummary, @NonNull LinearLayout llPriceDetails,
      @NonNull LinearLayout llPricePreview, @NonNull LinearLayout llPromoCode,
      @NonNull LinearLayout llZalnoRia, @NonNull LinearLayout llResalePrice,
      @NonNull LinearLayout llResources, @NonNull LinearLayout llSamplingInfo,
      @NonNull LinearLayout llShareBtn, @NonNull LinearLayout llShareBtnHeader,
      @NonNull ImageView llShareCourse, @NonNull LinearLayout llStateSelection,
      @NonNull LinearLayout llStudentPriceDetails,
      @NonNull LinearLayout llStudentVideoRestriction,
      @NonNull LinearLayout llTutorPriceDetails, @NonNull LinearLayout llUnPurchased,
      @NonNull LinearLayout llViewOnWeb, @NonNull LiveStreamBinding llZoomLive,
      @NonNull ZoomLiveNewBinding llZoomLiveNew, @NonNull LiveStreamBinding llZoomLiveV2,
      @NonNull RelativeLayout rlPaymentSummary, @NonNull RecyclerView rvCouponDisplay,
      @NonNull RecyclerView rvFaculties, @NonNull RecyclerView rvFooter,
      @NonNull RecyclerView rvFreeContent, @NonNull RecyclerView rvMultipleValidity,
      @NonNull RecyclerView rvPriceDetails, @NonNull ShimmerFrameLayout shimmerViewContainer,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull RelativeLayout testLayout,
      @NonNull TextView tvAlert, @NonNull TextView tvAmountPaid, @NonNull TextView tvAnotherCoupon,
      @NonNull TextView tvCatSub, @NonNull TextView tvChat, @NonNull TextView tvClass,
      @NonNull TextView tvClassLabel, @NonNull TextView tvCoachingName,
      @NonNull TextView tvCouponAction, @NonNull TextView tvCouponCode,
      @NonNull TextView tvCouponDiscount, @NonNull TextView tvCouponText,
      @NonNull ExpandableTextView tvCourseDesc, @NonNull TextView tvCourseName,
      @NonNull TextView tvCoverCourseName, @NonNull TextView tvDatePurchased,
      @NonNull TextView tvDescription, @NonNull TextView tvDiscount,
      @NonNull TextView tvDiscountResale, @NonNull TextView tvEmblemViewAllCoupons,
      @NonNull TextView tvFacultiesLabel, @NonNull TextView tvFacultyLabel,
      @NonNull TextView tvFacultyMobile, @NonNull TextView tvFacultyName,
      @NonNull TextView tvFinalPrice, @NonNull TextView tvFreeContentLabel,
      @NonNull TextView tvImportInfo, @NonNull TextView tvIncreaseAmount,
      @NonNull TextView tvInternetHandlingCharges, @NonNull TextView tvLabelAmountPayable,
      @NonNull TextView tvLabelData, @NonNull TextView tvLikeCourse, @NonNull TextView tvLikesValue,
      @NonNull TextView tvMinCourseValue, @NonNull TextView tvNumFiles,
      @NonNull TextView tvNumTests, @NonNull TextView tvNumVideos,
      @NonNull TextView tvPercentResaleShare, @NonNull TextView tvPrice,
      @NonNull TextView tvPriceResale, @NonNull TextView tvReadMore,
      @NonNull TextView tvZalnoRia, @NonNull TextView tvResalePricing,
      @NonNull TextView tvResellerText, @NonNull TextView tvRight,
      @NonNull TextView tvSamplingLabel, @NonNull TextView tvShareStatus,
      @NonNull TextView tvShareWhatsapp, @NonNull TextView tvShareWhatsappHeader,
      @NonNull TextView tvStateSelected, @NonNull TextView tvStrip,
      @NonNull TextView tvStudentAmountPayable, @NonNull TextView tvStudentAmountPayableAmount,
      @NonNull TextView tvStudentVideoRestriction, @NonNull TextView tvSubject,
      @NonNull TextView tvSubjectLabel, @NonNull TextView tvTC, @NonNull TextView tvTimings,
      @NonNull TextView tvTimingsLabel, @NonNull TextView tvTitleResale,
      @NonNull TextView tvViewAllFaculties, @NonNull TextView tvViewAllFreeContent,
      @NonNull TextView tvViewOnWeb, @NonNull TextView tvViewPermissions,
      @NonNull RelativeLayout videoLayout, @NonNull View viewCertificate,
      @NonNull ImageView viewContentArrow, @NonNull TextView viewContentText,
      @NonNull View viewPaymentInstallments) {
    // rootView is the same object bind received, cast to RelativeLayout, and getRoot returns it.
    this.rootView = rootView;
    // Each assignment stores the reference bind found, so a field and the view in the inflated
    // tree are the same object. Calls made through the field act on that view.
    this.couponRecyclerView = couponRecyclerView;
    // All fields are final, so each one is set exactly once, here. None can be reassigned after
    // the binding exists.
    this.ivBook = ivBook;
    this.ivClass = ivClass;
    this.ivClock = ivClock;
    this.ivCouponImage = ivCouponImage;
    this.ivCourseCover = ivCourseCover;
    this.ivFacultiesNewBadge = ivFacultiesNewBadge;
    this.ivFeaturedCourse = ivFeaturedCourse;
    this.ivFreeContentDropDown = ivFreeContentDropDown;
    this.ivLeft = ivLeft;
    this.ivLikesIcon = ivLikesIcon;
    this.ivNewFiles = ivNewFiles;
    this.ivNewTests = ivNewTests;
    this.ivNewVideos = ivNewVideos;
    this.ivNumFiles = ivNumFiles;
    this.ivNumTests = ivNumTests;
    this.ivNumVideos = ivNumVideos;
    this.ivSampling = ivSampling;
    this.ivWhatsappShareCourse = ivWhatsappShareCourse;
    this.llShareCourse = llShareCourse;
    // Stores the LiveStreamBinding built from the view with id ll_zoom_live_v2, not that view
    // itself.
    this.llZoomLiveV2 = llZoomLiveV2;
    this.viewCertificate = viewCertificate;
    this.viewContentArrow = viewContentArrow;
    this.viewPaymentInstallments = viewPaymentInstallments;
  }

  /**
   * Narrows the View return type declared by ViewBinding.getRoot to RelativeLayout, so callers
   * need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent true, parent must be non-null, since it is dereferenced to add the view.
   * With false, parent may be null.
   */
  @NonNull
  public static FragmentOnlineOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so inflate returns the layout's own root rather than parent. bind must receive
    // that root to find the children. A non-null parent still supplies layout params for the
    // inflated root.
    View root = inflater.inflate(R.layout.fragment_online_overview, parent, false);
    // Attaching is done by hand after inflating, so the returned binding still wraps the inflated
    // root even when the parent is updated.
    if (attachToParent) {
      // addView without params keeps the layout params the inflater built from parent, so the root
      // keeps its XML layout attributes. A null parent with true throws NullPointerException here,
      // before bind runs.
      parent.addView(root);
    }
    // bind runs after any attach. If bind throws, root has already been added to parent.
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view id not found under rootView. Ids
   * are checked in the order below, so only the earliest missing one is reported.
   */
  @NonNull
  public static FragmentOnlineOverviewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // The labeled block gives every lookup one shared exit: any break skips the return and reaches
    // the throw below. id stays declared outside the block so the throw can name the view that
    // failed.
    missingId: {
      // findChildViewById searches each child subtree of rootView in order and returns the first
      // match, so rootView's own id is never matched. A rootView that is not a ViewGroup fails
      // this first lookup, and the error names btn_bottom. When two views share an id, the one in
      // the earlier subtree wins.
      id = R.id.btn_bottom;
      // The result of findChildViewById is cast to the type of the local it is assigned to. A view
      // with this id but another type throws ClassCastException here instead of the missing-view
      // error.
      Button btnBottom = ViewBindings.findChildViewById(rootView, id);
      if (btnBottom == null) {
        break missingId;
      }

      // An id with a "btn" prefix bound as a LinearLayout. The cast follows the local's type, not
      // the prefix.
      id = R.id.btn_view_content;
      LinearLayout btnViewContent = ViewBindings.findChildViewById(rootView, id);
      if (btnViewContent == null) {
        break missingId;
      }

      // The id cb_resale_t_c becomes the local cbResaleTC, with each single-letter part
      // capitalized.
      id = R.id.cb_resale_t_c;
      CheckBox cbResaleTC = ViewBindings.findChildViewById(rootView, id);
      if (cbResaleTC == null) {
        break missingId;
      }

      // An included layout is first found as a plain View, then wrapped by its own binding type
      // once the null check passes.
      id = R.id.cl_offline_delivery;
      View clOfflineDelivery = ViewBindings.findChildViewById(rootView, id);
      if (clOfflineDelivery == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind never gets null. It may still throw on
      // its own if the included layout lacks views it requires.
      OfflineDeliveryBinding binding_clOfflineDelivery = OfflineDeliveryBinding.bind(clOfflineDelivery);

      // Checked only if every earlier lookup passed. If cl_shipment_delivery is missing, that id
      // is reported even when later views are missing too.
      id = R.id.cl_shipment_delivery;
      View clShipmentDelivery = ViewBindings.findChildViewById(rootView, id);
      if (clShipmentDelivery == null) {
        break missingId;
      }
      // Built before the remaining lookups. If a later id is missing, this binding is discarded
      // along with everything else and no partial object escapes.
      ShipmentDeliveryBinding binding_clShipmentDelivery = ShipmentDeliveryBinding.bind(clShipmentDelivery);

      // This id is written in camelCase, so its R.id name and the local name are identical.
      id = R.id.couponRecyclerView;
      View couponRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (couponRecyclerView == null) {
        break missingId;
      }

      // CardView comes from androidx. The view in the layout must be that class or a subclass for
      // the cast to pass.
      id = R.id.cv_course_web;
      CardView cvCourseWeb = ViewBindings.findChildViewById(rootView, id);
      if (cvCourseWeb == null) {
        break missingId;
      }

      // file_layout is bound as a RelativeLayout, as are test_layout and video_layout further
      // down. Each is looked up and checked separately.
      id = R.id.file_layout;
      RelativeLayout fileLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileLayout == null) {
        break missingId;
      }

      id = R.id.installments_title;
      TextView installmentsTitle = ViewBindings.findChildViewById(rootView, id);
      if (installmentsTitle == null) {
        break missingId;
      }

      id = R.id.iv_book;
      ImageView ivBook = ViewBindings.findChildViewById(rootView, id);
      if (ivBook == null) {
        break missingId;
      }

      id = R.id.iv_class;
      ImageView ivClass = ViewBindings.findChildViewById(rootView, id);
      if (ivClass == null) {
        break missingId;
      }

      // Worked example: if iv_clock is the first missing id, id holds R.id.iv_clock when the break
      // runs. The thrown message is "Missing required view with ID: " followed by the full name
      // ending in id/iv_clock.
      id = R.id.iv_clock;
      ImageView ivClock = ViewBindings.findChildViewById(rootView, id);
      if (ivClock == null) {
        break missingId;
      }

      // ivCouponImage is a camelCase id among mostly snake_case ones. R.id keeps each name exactly
      // as written in the layout.
      id = R.id.ivCouponImage;
      ImageView ivCouponImage = ViewBindings.findChildViewById(rootView, id);
      if (ivCouponImage == null) {
        break missingId;
      }

      id = R.id.iv_course_cover;
      ImageView ivCourseCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCourseCover == null) {
        break missingId;
      }

      id = R.id.iv_faculties_new_badge;
      ImageView ivFacultiesNewBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivFacultiesNewBadge == null) {
        break missingId;
      }

      id = R.id.iv_featured_course;
      ImageView ivFeaturedCourse = ViewBindings.findChildViewById(rootView, id);
      if (ivFeaturedCourse == null) {
        break missingId;
      }

      id = R.id.ivFreeContentDropDown;
      ImageView ivFreeContentDropDown = ViewBindings.findChildViewById(rootView, id);
      if (ivFreeContentDropDown == null) {
        break missingId;
      }

      id = R.id.iv_left;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_likes_icon;
      ImageView ivLikesIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLikesIcon == null) {
        break missingId;
      }

      id = R.id.iv_new_files;
      ImageView ivNewFiles = ViewBindings.findChildViewById(rootView, id);
      if (ivNewFiles == null) {
        break missingId;
      }

      id = R.id.iv_new_tests;
      ImageView ivNewTests = ViewBindings.findChildViewById(rootView, id);
      if (ivNewTests == null) {
        break missingId;
      }

      id = R.id.iv_new_videos;
      ImageView ivNewVideos = ViewBindings.findChildViewById(rootView, id);
      if (ivNewVideos == null) {
        break missingId;
      }

      id = R.id.iv_num_files;
      ImageView ivNumFiles = ViewBindings.findChildViewById(rootView, id);
      if (ivNumFiles == null) {
        break missingId;
      }

      id = R.id.iv_num_tests;
      ImageView ivNumTests = ViewBindings.findChildViewById(rootView, id);
      if (ivNumTests == null) {
        break missingId;
      }

      id = R.id.iv_num_videos;
      ImageView ivNumVideos = ViewBindings.findChildViewById(rootView, id);
      if (ivNumVideos == null) {
        break missingId;
      }

      id = R.id.iv_sampling;
      ImageView ivSampling = ViewBindings.findChildViewById(rootView, id);
      if (ivSampling == null) {
        break missingId;
      }

      // Despite the "iv" prefix, this id is bound as a TextView. The cast follows the local's
      // declared type.
      id = R.id.iv_video_restriction;
      TextView ivVideoRestriction = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoRestriction == null) {
        break missingId;
      }

      id = R.id.iv_whatsapp_share_course;
      ImageView ivWhatsappShareCourse = ViewBindings.findChildViewById(rootView, id);
      if (ivWhatsappShareCourse == null) {
        break missingId;
      }

      // A FrameLayout, separate from the ImageView iv_course_cover found earlier. Each id is
      // resolved on its own.
      id = R.id.layout_iv_cover;
      FrameLayout layoutIvCover = ViewBindings.findChildViewById(rootView, id);
      if (layoutIvCover == null) {
        break missingId;
      }

      id = R.id.ll_alert;
      LinearLayout llAlert = ViewBindings.findChildViewById(rootView, id);
      if (llAlert == null) {
        break missingId;
      }

      id = R.id.ll_amount_paid;
      LinearLayout llAmountPaid = ViewBindings.findChildViewById(rootView, id);
      if (llAmountPaid == null) {
        break missingId;
      }

      id = R.id.ll_bottom_btn;
      LinearLayout llBottomBtn = ViewBindings.findChildViewById(rootView, id);
      if (llBottomBtn == null) {
        break missingId;
      }

      // An included layout, wrapped by CertificateBinding below. The view_certificate id looked up
      // near the end is a different view and stays a plain View.
      id = R.id.ll_certificate;
      View llCertificate = ViewBindings.findChildViewById(rootView, id);
      if (llCertificate == null) {
        break missingId;
      }
      CertificateBinding binding_llCertificate = CertificateBinding.bind(llCertificate);

      id = R.id.ll_chat;
      LinearLayout llChat = ViewBindings.findChildViewById(rootView, id);
      if (llChat == null) {
        break missingId;
      }

      id = R.id.ll_content_summary;
      LinearLayout llContentSummary = ViewBindings.findChildViewById(rootView, id);
      if (llContentSummary == null) {
        break missingId;
      }

      // Bound as a RelativeLayout despite the "ll" prefix, because the cast follows the local's
      // declared type.
      id = R.id.llCouponAssigned;
      RelativeLayout llCouponAssigned = ViewBindings.findChildViewById(rootView, id);
      if (llCouponAssigned == null) {
        break missingId;
      }

      id = R.id.ll_coupon_charges;
      LinearLayout llCouponCharges = ViewBindings.findChildViewById(rootView, id);
      if (llCouponCharges == null) {
        break missingId;
      }

      // The included tutor layout, wrapped by CourseBundleTutorBinding once the null check passes.
      id = R.id.ll_course_bundle_tutor;
      View llCourseBundleTutor = ViewBindings.findChildViewById(rootView, id);
      if (llCourseBundleTutor == null) {
        break missingId;
      }
      CourseBundleTutorBinding binding_llCourseBundleTutor = CourseBundleTutorBinding.bind(llCourseBundleTutor);

      id = R.id.ll_course_discount;
      LinearLayout llCourseDiscount = ViewBindings.findChildViewById(rootView, id);
      if (llCourseDiscount == null) {
        break missingId;
      }

      id = R.id.ll_course_overview;
      LinearLayout llCourseOverview = ViewBindings.findChildViewById(rootView, id);
      if (llCourseOverview == null) {
        break missingId;
      }

      id = R.id.ll_data_present;
      LinearLayout llDataPresent = ViewBindings.findChildViewById(rootView, id);
      if (llDataPresent == null) {
        break missingId;
      }

      id = R.id.ll_date_purchased;
      LinearLayout llDatePurchased = ViewBindings.findChildViewById(rootView, id);
      if (llDatePurchased == null) {
        break missingId;
      }

      id = R.id.llDescription;
      LinearLayout llDescription = ViewBindings.findChildViewById(rootView, id);
      if (llDescription == null) {
        break missingId;
      }

      id = R.id.ll_discount_resale;
      LinearLayout llDiscountResale = ViewBindings.findChildViewById(rootView, id);
      if (llDiscountResale == null) {
        break missingId;
      }

      id = R.id.ll_download_receipt;
      LinearLayout llDownloadReceipt = ViewBindings.findChildViewById(rootView, id);
      if (llDownloadReceipt == null) {
        break missingId;
      }

      id = R.id.ll_faculties_label;
      LinearLayout llFacultiesLabel = ViewBindings.findChildViewById(rootView, id);
      if (llFacultiesLabel == null) {
        break missingId;
      }

      id = R.id.ll_faculties_rv;
      LinearLayout llFacultiesRv = ViewBindings.findChildViewById(rootView, id);
      if (llFacultiesRv == null) {
        break missingId;
      }

      id = R.id.ll_faculty;
      LinearLayout llFaculty = ViewBindings.findChildViewById(rootView, id);
      if (llFaculty == null) {
        break missingId;
      }

      id = R.id.ll_faculty_label;
      LinearLayout llFacultyLabel = ViewBindings.findChildViewById(rootView, id);
      if (llFacultyLabel == null) {
        break missingId;
      }

      id = R.id.llFooterActionContainer;
      LinearLayout llFooterActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (llFooterActionContainer == null) {
        break missingId;
      }

      id = R.id.llFreeContentContainer;
      LinearLayout llFreeContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (llFreeContentContainer == null) {
        break missingId;
      }

      id = R.id.ll_go_live_tutor;
      LinearLayout llGoLiveTutor = ViewBindings.findChildViewById(rootView, id);
      if (llGoLiveTutor == null) {
        break missingId;
      }

      id = R.id.llHeaderActionContainer;
      LinearLayout llHeaderActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (llHeaderActionContainer == null) {
        break missingId;
      }

      id = R.id.ll_import_coupon;
      LinearLayout llImportCoupon = ViewBindings.findChildViewById(rootView, id);
      if (llImportCoupon == null) {
        break missingId;
      }

      id = R.id.ll_import_info;
      LinearLayout llImportInfo = ViewBindings.findChildViewById(rootView, id);
      if (llImportInfo == null) {
        break missingId;
      }

      // The included installments summary is wrapped by InstallmentsSummaryBinding. The
      // installments_title TextView found earlier is a separate lookup.
      id = R.id.ll_installments_payment_summary;
      View llInstallmentsPaymentSummary = ViewBindings.findChildViewById(rootView, id);
      if (llInstallmentsPaymentSummary == null) {
        break missingId;
      }
      InstallmentsSummaryBinding binding_llInstallmentsPaymentSummary = InstallmentsSummaryBinding.bind(llInstallmentsPaymentSummary);

      id = R.id.ll_internet_handling_charges;
      LinearLayout llInternetHandlingCharges = ViewBindings.findChildViewById(rootView, id);
      if (llInternetHandlingCharges == null) {
        break missingId;
      }

      id = R.id.llLabel;
      LinearLayout llLabel = ViewBindings.findChildViewById(rootView, id);
      if (llLabel == null) {
        break missingId;
      }

      id = R.id.llLikeCourse;
      LinearLayout llLikeCourse = ViewBindings.findChildViewById(rootView, id);
      if (llLikeCourse == null) {
        break missingId;
      }

      // ll_live_stream, ll_zoom_live and ll_zoom_live_v2 all use LiveStreamBinding. Each id is
      // checked and bound on its own, so any one of them missing fails the whole bind.
      id = R.id.ll_live_stream;
      View llLiveStream = ViewBindings.findChildViewById(rootView, id);
      if (llLiveStream == null) {
        break missingId;
      }
      LiveStreamBinding binding_llLiveStream = LiveStreamBinding.bind(llLiveStream);

      // Wrapped by LiveStreamNewBinding, not LiveStreamBinding, so its included layout is checked
      // by that type's own bind.
      id = R.id.ll_live_stream_new;
      View llLiveStreamNew = ViewBindings.findChildViewById(rootView, id);
      if (llLiveStreamNew == null) {
        break missingId;
      }
      LiveStreamNewBinding binding_llLiveStreamNew = LiveStreamNewBinding.bind(llLiveStreamNew);

      // The three installment includes here, pay, student and tutor, each get their own binding
      // type and are bound in that order. A failure in one stops the others.
      id = R.id.ll_pay_installments;
      View llPayInstallments = ViewBindings.findChildViewById(rootView, id);
      if (llPayInstallments == null) {
        break missingId;
      }
      PayInstallmentsBinding binding_llPayInstallments = PayInstallmentsBinding.bind(llPayInstallments);

      id = R.id.ll_payment_installments_student;
      View llPaymentInstallmentsStudent = ViewBindings.findChildViewById(rootView, id);
      if (llPaymentInstallmentsStudent == null) {
        break missingId;
      }
      PaymentInstallmentsStudentBinding binding_llPaymentInstallmentsStudent = PaymentInstallmentsStudentBinding.bind(llPaymentInstallmentsStudent);

      id = R.id.ll_payment_installments_tutor;
      View llPaymentInstallmentsTutor = ViewBindings.findChildViewById(rootView, id);
      if (llPaymentInstallmentsTutor == null) {
        break missingId;
      }
      PaymentInstallmentsTutorBinding binding_llPaymentInstallmentsTutor = PaymentInstallmentsTutorBinding.bind(llPaymentInstallmentsTutor);

      id = R.id.ll_payment_summary;
      LinearLayout llPaymentSummary = ViewBindings.findChildViewById(rootView, id);
      if (llPaymentSummary == null) {
        break missingId;
      }

      id = R.id.ll_price_details;
      LinearLayout llPriceDetails = ViewBindings.findChildViewById(rootView, id);
      if (llPriceDetails == null) {
        break missingId;
      }

      id = R.id.ll_price_preview;
      LinearLayout llPricePreview = ViewBindings.findChildViewById(rootView, id);
      if (llPricePreview == null) {
        break missingId;
      }

      id = R.id.ll_promo_code;
      LinearLayout llPromoCode = ViewBindings.findChildViewById(rootView, id);
      if (llPromoCode == null) {
        break missingId;
      }

      // llZalnoRia is required like any other id, and its absence fails the whole bind.
      id = R.id.llZalnoRia;
      LinearLayout llZalnoRia = ViewBindings.findChildViewById(rootView, id);
      if (llZalnoRia == null) {
        break missingId;
      }

      id = R.id.ll_resale_price;
      LinearLayout llResalePrice = ViewBindings.findChildViewById(rootView, id);
      if (llResalePrice == null) {
        break missingId;
      }

      id = R.id.ll_resources;
      LinearLayout llResources = ViewBindings.findChildViewById(rootView, id);
      if (llResources == null) {
        break missingId;
      }

      id = R.id.ll_sampling_info;
      LinearLayout llSamplingInfo = ViewBindings.findChildViewById(rootView, id);
      if (llSamplingInfo == null) {
        break missingId;
      }

      id = R.id.ll_share_btn;
      LinearLayout llShareBtn = ViewBindings.findChildViewById(rootView, id);
      if (llShareBtn == null) {
        break missingId;
      }

      id = R.id.ll_share_btn_header;
      LinearLayout llShareBtnHeader = ViewBindings.findChildViewById(rootView, id);
      if (llShareBtnHeader == null) {
        break missingId;
      }

      // Despite the "ll" prefix, this id is bound as an ImageView.
      id = R.id.ll_share_course;
      ImageView llShareCourse = ViewBindings.findChildViewById(rootView, id);
      if (llShareCourse == null) {
        break missingId;
      }

      id = R.id.ll_state_selection;
      LinearLayout llStateSelection = ViewBindings.findChildViewById(rootView, id);
      if (llStateSelection == null) {
        break missingId;
      }

      // llStudentPriceDetails and llTutorPriceDetails are both required, so the layout must
      // contain both views.
      id = R.id.llStudentPriceDetails;
      LinearLayout llStudentPriceDetails = ViewBindings.findChildViewById(rootView, id);
      if (llStudentPriceDetails == null) {
        break missingId;
      }

      id = R.id.ll_student_video_restriction;
      LinearLayout llStudentVideoRestriction = ViewBindings.findChildViewById(rootView, id);
      if (llStudentVideoRestriction == null) {
        break missingId;
      }

      id = R.id.llTutorPriceDetails;
      LinearLayout llTutorPriceDetails = ViewBindings.findChildViewById(rootView, id);
      if (llTutorPriceDetails == null) {
        break missingId;
      }

      id = R.id.ll_un_purchased;
      LinearLayout llUnPurchased = ViewBindings.findChildViewById(rootView, id);
      if (llUnPurchased == null) {
        break missingId;
      }

      id = R.id.ll_view_on_web;
      LinearLayout llViewOnWeb = ViewBindings.findChildViewById(rootView, id);
      if (llViewOnWeb == null) {
        break missingId;
      }

      // Same included binding type as ll_live_stream. The included layout behind this id must
      // carry whatever LiveStreamBinding.bind requires.
      id = R.id.ll_zoom_live;
      View llZoomLive = ViewBindings.findChildViewById(rootView, id);
      if (llZoomLive == null) {
        break missingId;
      }
      LiveStreamBinding binding_llZoomLive = LiveStreamBinding.bind(llZoomLive);

      // ZoomLiveNewBinding wraps ll_zoom_live_new, while ll_zoom_live, bound just above, uses
      // LiveStreamBinding.
      id = R.id.ll_zoom_live_new;
      View llZoomLiveNew = ViewBindings.findChildViewById(rootView, id);
      if (llZoomLiveNew == null) {
        break missingId;
      }
      ZoomLiveNewBinding binding_llZoomLiveNew = ZoomLiveNewBinding.bind(llZoomLiveNew);

      // A third view wrapped in LiveStreamBinding, and the only one of the three also kept as a
      // field.
      id = R.id.ll_zoom_live_v2;
      View llZoomLiveV2 = ViewBindings.findChildViewById(rootView, id);
      if (llZoomLiveV2 == null) {
        break missingId;
      }
      LiveStreamBinding binding_llZoomLiveV2 = LiveStreamBinding.bind(llZoomLiveV2);

      // A RelativeLayout, separate from the LinearLayout with id ll_payment_summary found earlier.
      id = R.id.rlPaymentSummary;
      RelativeLayout rlPaymentSummary = ViewBindings.findChildViewById(rootView, id);
      if (rlPaymentSummary == null) {
        break missingId;
      }

      // Every list id from here on is bound as a RecyclerView. None gets an adapter or layout
      // manager here, so callers set those before the lists can show items.
      id = R.id.rv_coupon_display;
      RecyclerView rvCouponDisplay = ViewBindings.findChildViewById(rootView, id);
      if (rvCouponDisplay == null) {
        break missingId;
      }

      id = R.id.rv_faculties;
      RecyclerView rvFaculties = ViewBindings.findChildViewById(rootView, id);
      if (rvFaculties == null) {
        break missingId;
      }

      id = R.id.rv_footer;
      RecyclerView rvFooter = ViewBindings.findChildViewById(rootView, id);
      if (rvFooter == null) {
        break missingId;
      }

      id = R.id.rvFreeContent;
      RecyclerView rvFreeContent = ViewBindings.findChildViewById(rootView, id);
      if (rvFreeContent == null) {
        break missingId;
      }

      id = R.id.rv_multiple_validity;
      RecyclerView rvMultipleValidity = ViewBindings.findChildViewById(rootView, id);
      if (rvMultipleValidity == null) {
        break missingId;
      }

      id = R.id.rvPriceDetails;
      RecyclerView rvPriceDetails = ViewBindings.findChildViewById(rootView, id);
      if (rvPriceDetails == null) {
        break missingId;
      }

      // ShimmerFrameLayout comes from the shimmer library. The view in the layout must be that
      // class or a subclass, or the cast throws ClassCastException.
      id = R.id.shimmer_view_container;
      ShimmerFrameLayout shimmerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (shimmerViewContainer == null) {
        break missingId;
      }

      // A SwipeRefreshLayout found inside the tree. It is not the root, which bind casts to
      // RelativeLayout at the end.
      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.test_layout;
      RelativeLayout testLayout = ViewBindings.findChildViewById(rootView, id);
      if (testLayout == null) {
        break missingId;
      }

      id = R.id.tv_alert;
      TextView tvAlert = ViewBindings.findChildViewById(rootView, id);
      if (tvAlert == null) {
        break missingId;
      }

      id = R.id.tv_amount_paid;
      TextView tvAmountPaid = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountPaid == null) {
        break missingId;
      }

      id = R.id.tvAnotherCoupon;
      TextView tvAnotherCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tvAnotherCoupon == null) {
        break missingId;
      }

      id = R.id.tv_cat_sub;
      TextView tvCatSub = ViewBindings.findChildViewById(rootView, id);
      if (tvCatSub == null) {
        break missingId;
      }

      id = R.id.tv_chat;
      TextView tvChat = ViewBindings.findChildViewById(rootView, id);
      if (tvChat == null) {
        break missingId;
      }

      id = R.id.tv_class;
      TextView tvClass = ViewBindings.findChildViewById(rootView, id);
      if (tvClass == null) {
        break missingId;
      }

      id = R.id.tv_class_label;
      TextView tvClassLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvClassLabel == null) {
        break missingId;
      }

      id = R.id.tv_coaching_name;
      TextView tvCoachingName = ViewBindings.findChildViewById(rootView, id);
      if (tvCoachingName == null) {
        break missingId;
      }

      id = R.id.tvCouponAction;
      TextView tvCouponAction = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponAction == null) {
        break missingId;
      }

      id = R.id.tvCouponCode;
      TextView tvCouponCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponCode == null) {
        break missingId;
      }

      id = R.id.tv_coupon_discount;
      TextView tvCouponDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponDiscount == null) {
        break missingId;
      }

      id = R.id.tvCouponText;
      TextView tvCouponText = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponText == null) {
        break missingId;
      }

      // Bound as ExpandableTextView. A plain TextView with this id would throw ClassCastException
      // here instead of the missing-view error.
      id = R.id.tv_course_desc;
      ExpandableTextView tvCourseDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseDesc == null) {
        break missingId;
      }

      id = R.id.tv_course_name;
      TextView tvCourseName = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseName == null) {
        break missingId;
      }

      id = R.id.tv_cover_course_name;
      TextView tvCoverCourseName = ViewBindings.findChildViewById(rootView, id);
      if (tvCoverCourseName == null) {
        break missingId;
      }

      id = R.id.tv_date_purchased;
      TextView tvDatePurchased = ViewBindings.findChildViewById(rootView, id);
      if (tvDatePurchased == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_discount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tv_discount_resale;
      TextView tvDiscountResale = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountResale == null) {
        break missingId;
      }

      // Mixed-case ids such as tv_emblem_viewAllCoupons, tv_increaseAmount and tv_titleResale
      // become camelCase locals. Each part after an underscore is capitalized and existing
      // capitals are kept.
      id = R.id.tv_emblem_viewAllCoupons;
      TextView tvEmblemViewAllCoupons = ViewBindings.findChildViewById(rootView, id);
      if (tvEmblemViewAllCoupons == null) {
        break missingId;
      }

      id = R.id.tv_faculties_label;
      TextView tvFacultiesLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFacultiesLabel == null) {
        break missingId;
      }

      id = R.id.tv_faculty_label;
      TextView tvFacultyLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFacultyLabel == null) {
        break missingId;
      }

      id = R.id.tv_faculty_mobile;
      TextView tvFacultyMobile = ViewBindings.findChildViewById(rootView, id);
      if (tvFacultyMobile == null) {
        break missingId;
      }

      id = R.id.tv_faculty_name;
      TextView tvFacultyName = ViewBindings.findChildViewById(rootView, id);
      if (tvFacultyName == null) {
        break missingId;
      }

      id = R.id.tv_final_price;
      TextView tvFinalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvFinalPrice == null) {
        break missingId;
      }

      id = R.id.tvFreeContentLabel;
      TextView tvFreeContentLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeContentLabel == null) {
        break missingId;
      }

      id = R.id.tv_import_info;
      TextView tvImportInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvImportInfo == null) {
        break missingId;
      }

      id = R.id.tv_increaseAmount;
      TextView tvIncreaseAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvIncreaseAmount == null) {
        break missingId;
      }

      id = R.id.tv_internet_handling_charges;
      TextView tvInternetHandlingCharges = ViewBindings.findChildViewById(rootView, id);
      if (tvInternetHandlingCharges == null) {
        break missingId;
      }

      id = R.id.tv_label_amount_payable;
      TextView tvLabelAmountPayable = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelAmountPayable == null) {
        break missingId;
      }

      id = R.id.tv_label_data;
      TextView tvLabelData = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelData == null) {
        break missingId;
      }

      id = R.id.tvLikeCourse;
      TextView tvLikeCourse = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCourse == null) {
        break missingId;
      }

      id = R.id.tv_likes_value;
      TextView tvLikesValue = ViewBindings.findChildViewById(rootView, id);
      if (tvLikesValue == null) {
        break missingId;
      }

      id = R.id.tv_min_course_value;
      TextView tvMinCourseValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMinCourseValue == null) {
        break missingId;
      }

      // tv_num_files, tv_num_tests and tv_num_videos are TextViews, distinct from the iv_num_
      // ImageViews looked up earlier. Each is required on its own.
      id = R.id.tv_num_files;
      TextView tvNumFiles = ViewBindings.findChildViewById(rootView, id);
      if (tvNumFiles == null) {
        break missingId;
      }

      id = R.id.tv_num_tests;
      TextView tvNumTests = ViewBindings.findChildViewById(rootView, id);
      if (tvNumTests == null) {
        break missingId;
      }

      id = R.id.tv_num_videos;
      TextView tvNumVideos = ViewBindings.findChildViewById(rootView, id);
      if (tvNumVideos == null) {
        break missingId;
      }

      id = R.id.tv_percent_resale_share;
      TextView tvPercentResaleShare = ViewBindings.findChildViewById(rootView, id);
      if (tvPercentResaleShare == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_price_resale;
      TextView tvPriceResale = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceResale == null) {
        break missingId;
      }

      id = R.id.tv_read_more;
      TextView tvReadMore = ViewBindings.findChildViewById(rootView, id);
      if (tvReadMore == null) {
        break missingId;
      }

      id = R.id.tvZalnoRia;
      TextView tvZalnoRia = ViewBindings.findChildViewById(rootView, id);
      if (tvZalnoRia == null) {
        break missingId;
      }

      id = R.id.tv_resale_pricing;
      TextView tvResalePricing = ViewBindings.findChildViewById(rootView, id);
      if (tvResalePricing == null) {
        break missingId;
      }

      id = R.id.tvResellerText;
      TextView tvResellerText = ViewBindings.findChildViewById(rootView, id);
      if (tvResellerText == null) {
        break missingId;
      }

      id = R.id.tv_right;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.tv_sampling_label;
      TextView tvSamplingLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSamplingLabel == null) {
        break missingId;
      }

      id = R.id.tv_share_status;
      TextView tvShareStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvShareStatus == null) {
        break missingId;
      }

      id = R.id.tv_share_whatsapp;
      TextView tvShareWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (tvShareWhatsapp == null) {
        break missingId;
      }

      id = R.id.tv_share_whatsapp_header;
      TextView tvShareWhatsappHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvShareWhatsappHeader == null) {
        break missingId;
      }

      id = R.id.tv_state_selected;
      TextView tvStateSelected = ViewBindings.findChildViewById(rootView, id);
      if (tvStateSelected == null) {
        break missingId;
      }

      id = R.id.tv_strip;
      TextView tvStrip = ViewBindings.findChildViewById(rootView, id);
      if (tvStrip == null) {
        break missingId;
      }

      id = R.id.tvStudentAmountPayable;
      TextView tvStudentAmountPayable = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentAmountPayable == null) {
        break missingId;
      }

      id = R.id.tvStudentAmountPayableAmount;
      TextView tvStudentAmountPayableAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentAmountPayableAmount == null) {
        break missingId;
      }

      id = R.id.tv_student_video_restriction;
      TextView tvStudentVideoRestriction = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentVideoRestriction == null) {
        break missingId;
      }

      id = R.id.tv_subject;
      TextView tvSubject = ViewBindings.findChildViewById(rootView, id);
      if (tvSubject == null) {
        break missingId;
      }

      id = R.id.tv_subject_label;
      TextView tvSubjectLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSubjectLabel == null) {
        break missingId;
      }

      // tv_t_c becomes tvTC, in the same way cb_resale_t_c became cbResaleTC.
      id = R.id.tv_t_c;
      TextView tvTC = ViewBindings.findChildViewById(rootView, id);
      if (tvTC == null) {
        break missingId;
      }

      id = R.id.tv_timings;
      TextView tvTimings = ViewBindings.findChildViewById(rootView, id);
      if (tvTimings == null) {
        break missingId;
      }

      id = R.id.tv_timings_label;
      TextView tvTimingsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTimingsLabel == null) {
        break missingId;
      }

      id = R.id.tv_titleResale;
      TextView tvTitleResale = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleResale == null) {
        break missingId;
      }

      id = R.id.tv_view_all_faculties;
      TextView tvViewAllFaculties = ViewBindings.findChildViewById(rootView, id);
      if (tvViewAllFaculties == null) {
        break missingId;
      }

      id = R.id.tvViewAllFreeContent;
      TextView tvViewAllFreeContent = ViewBindings.findChildViewById(rootView, id);
      if (tvViewAllFreeContent == null) {
        break missingId;
      }

      id = R.id.tv_view_on_web;
      TextView tvViewOnWeb = ViewBindings.findChildViewById(rootView, id);
      if (tvViewOnWeb == null) {
        break missingId;
      }

      id = R.id.tv_view_permissions;
      TextView tvViewPermissions = ViewBindings.findChildViewById(rootView, id);
      if (tvViewPermissions == null) {
        break missingId;
      }

      id = R.id.video_layout;
      RelativeLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      // A plain View local, so no narrowing cast runs. The included certificate layout is the
      // separate ll_certificate id.
      id = R.id.view_certificate;
      View viewCertificate = ViewBindings.findChildViewById(rootView, id);
      if (viewCertificate == null) {
        break missingId;
      }

      // Bound as an ImageView despite the "view" prefix, while viewContentText, the next lookup,
      // is a TextView.
      id = R.id.viewContentArrow;
      ImageView viewContentArrow = ViewBindings.findChildViewById(rootView, id);
      if (viewContentArrow == null) {
        break missingId;
      }

      id = R.id.viewContentText;
      TextView viewContentText = ViewBindings.findChildViewById(rootView, id);
      if (viewContentText == null) {
        break missingId;
      }

      // The last required id. Reaching the return below means every lookup and every nested bind
      // above has passed.
      id = R.id.view_payment_installments;
      View viewPaymentInstallments = ViewBindings.findChildViewById(rootView, id);
      if (viewPaymentInstallments == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. The cast requires the inflated root to be
      // a RelativeLayout; any other root type throws ClassCastException here rather than the
      // missing-view error.
      return new FragmentOnlineOverviewBinding((RelativeLayout) rootView, btnBottom, btnViewContent,
          cbResaleTC, binding_clOfflineDelivery, binding_clShipmentDelivery, couponRecyclerView,
          cvCourseWeb, fileLayout, installmentsTitle, ivBook, ivClass, ivClock, ivCouponImage,
          ivCourseCover, ivFacultiesNewBadge, ivFeaturedCourse, ivFreeContentDropDown, ivLeft,
          ivLikesIcon, ivNewFiles, ivNewTests, ivNewVideos, ivNumFiles, ivNumTests, ivNumVideos,
          ivSampling, ivVideoRestriction, ivWhatsappShareCourse, layoutIvCover, llAlert, llAmountPaid,
          llBottomBtn, binding_llCertificate, llChat, llContentSummary, llCouponAssigned,
          llCouponCharges, binding_llCourseBundleTutor, llCourseDiscount, llCourseOverview,
          llDataPresent, llDatePurchased, llDescription, llDiscountResale, llDownloadReceipt,
          llFacultiesLabel, llFacultiesRv, llFaculty, llFacultyLabel, llFooterActionContainer,
          llFreeContentContainer, llGoLiveTutor, llHeaderActionContainer, llImportCoupon, llImportInfo,
          binding_llInstallmentsPaymentSummary, llInternetHandlingCharges, llLabel, llLikeCourse,
          binding_llLiveStream, binding_llLiveStreamNew, binding_llPayInstallments,
          binding_llPaymentInstallmentsStudent, binding_llPaymentInstallmentsTutor, llPaymentSummary,
          llPriceDetails, llPricePreview, llPromoCode, llZalnoRia, llResalePrice, llResources,
          llSamplingInfo, llShareBtn, llShareBtnHeader, llShareCourse, llStateSelection,
          llStudentPriceDetails, llStudentVideoRestriction, llTutorPriceDetails, llUnPurchased,
          llViewOnWeb, binding_llZoomLive, binding_llZoomLiveNew, binding_llZoomLiveV2,
          rlPaymentSummary, rvCouponDisplay, rvFaculties, rvFooter, rvFreeContent, rvMultipleValidity,
          rvPriceDetails, shimmerViewContainer, swipeRefreshLayout, testLayout, tvAlert, tvAmountPaid,
          tvAnotherCoupon, tvCatSub, tvChat, tvClass, tvClassLabel, tvCoachingName, tvCouponAction,
          tvCouponCode, tvCouponDiscount, tvCouponText, tvCourseDesc, tvCourseName, tvCoverCourseName,
          tvDatePurchased, tvDescription, tvDiscount, tvDiscountResale, tvEmblemViewAllCoupons,
          tvFacultiesLabel, tvFacultyLabel, tvFacultyMobile, tvFacultyName, tvFinalPrice,
          tvFreeContentLabel, tvImportInfo, tvIncreaseAmount, tvInternetHandlingCharges,
          tvLabelAmountPayable, tvLabelData, tvLikeCourse, tvLikesValue, tvMinCourseValue, tvNumFiles,
          tvNumTests, tvNumVideos, tvPercentResaleShare, tvPrice, tvPriceResale, tvReadMore,
          tvZalnoRia, tvResalePricing, tvResellerText, tvRight, tvSamplingLabel, tvShareStatus,
          tvShareWhatsapp, tvShareWhatsappHeader, tvStateSelected, tvStrip, tvStudentAmountPayable,
          tvStudentAmountPayableAmount, tvStudentVideoRestriction, tvSubject, tvSubjectLabel, tvTC,
          tvTimings, tvTimingsLabel, tvTitleResale, tvViewAllFaculties, tvViewAllFreeContent,
          tvViewOnWeb, tvViewPermissions, videoLayout, viewCertificate, viewContentArrow,
          viewContentText, viewPaymentInstallments);
    }
    // Reached only by a break, so id holds the last id tried, which is the one not found.
    // getResourceName gives its full "package:type/entry" name for the message. It throws
    // Resources.NotFoundException if the id has no resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException with the view's resource name tells the caller which view the layout
    // lacks. It is thrown before any binding object exists.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
