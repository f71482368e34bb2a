/*
 * Binds the homework_create layout, rooted in a ScrollView, to 23 typed fields. These are a done
 * button, three check boxes, two EditTexts, an info image, seven LinearLayout rows, three
 * RecyclerViews (rv_audio, rv_documents, rv_images) and six text views. inflate builds the tree
 * from the layout and passes its root to bind. bind looks up each id in turn and builds an
 * instance only when all 23 are present. Users of the binding read the public final fields and
 * getRoot; nothing here holds state beyond those references.
 */
package app.online.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * Holds typed references to the views of the homework_create layout. An instance only comes out of bind,
 * which throws unless every required view is found, so no field is ever null.
 */
public final class HomeworkCreateBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to ScrollView; getRoot returns this same object.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final CheckBox cbLateSubmission;

  @NonNull
  public final CheckBox cbNotifyAfterDeadline;

  @NonNull
  public final CheckBox cbSendSms;

  @NonNull
  public final EditText etNotes;

  @NonNull
  public final EditText etTopic;

  @NonNull
  public final ImageView ivInfo;

  /**
   * Each field's type must match the view class at its id. findChildViewById returns its result as
   * the type of the variable it is assigned to, so a different class at, say, ll_attach makes that
   * assignment in bind throw ClassCastException rather than reach the null check.
   */
  @NonNull
  public final LinearLayout llAttach;

  @NonNull
  public final LinearLayout llLateSubmission;

  @NonNull
  public final LinearLayout llNotifyAfterDeadline;

  @NonNull
  public final LinearLayout llSelectStudents;

  @NonNull
  public final LinearLayout llSendSms;

  @NonNull
  public final LinearLayout llStartDate;

  @NonNull
  public final LinearLayout llSubmissionDate;

  @NonNull
  public final RecyclerView rvAudio;

  @NonNull
  public final RecyclerView rvDocuments;

  @NonNull
  public final RecyclerView rvImages;

  @NonNull
  public final TextView tvSelectStudents;

  @NonNull
  public final TextView tvStartDateLabel;

  @NonNull
  public final TextView tvStartDateTime;

  @NonNull
  public final TextView tvStudentsCount;

  @NonNull
  public final TextView tvSubmissionDateTime;

  @NonNull
  public final TextView tvSubmissionInfo;

  /**
   * Parameters follow the same order as the lookups in bind, so each found view lands in the
   * matching field. Same-typed neighbours such as etNotes and etTopic would still compile if
   * swapped, so keep the call in bind and this list in step.
   */
  private HomeworkCreateBinding(@NonNull ScrollView rootView,
      @NonNull Button btnDone,
      @NonNull CheckBox cbLateSubmission,
      @NonNull CheckBox cbNotifyAfterDeadline,
      @NonNull CheckBox cbSendSms,
      @NonNull EditText etNotes,
      @NonNull EditText etTopic,
      @NonNull ImageView ivInfo,
      @NonNull LinearLayout llAttach,
      @NonNull LinearLayout llLateSubmission,
      @NonNull LinearLayout llNotifyAfterDeadline,
      @NonNull LinearLayout llSelectStudents,
      @NonNull LinearLayout llSendSms,
      @NonNull LinearLayout llStartDate,
      @NonNull LinearLayout llSubmissionDate,
      @NonNull RecyclerView rvAudio,
      @NonNull RecyclerView rvDocuments,
      @NonNull RecyclerView rvImages,
      @NonNull TextView tvSelectStudents,
      @NonNull TextView tvStartDateLabel,
      @NonNull TextView tvStartDateTime,
      @NonNull TextView tvStudentsCount,
      @NonNull TextView tvSubmissionDateTime,
      @NonNull TextView tvSubmissionInfo) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.cbLateSubmission = cbLateSubmission;
    this.cbNotifyAfterDeadline = cbNotifyAfterDeadline;
    this.cbSendSms = cbSendSms;
    this.etNotes = etNotes;
    this.etTopic = etTopic;
    this.ivInfo = ivInfo;
    this.llAttach = llAttach;
    this.llLateSubmission = llLateSubmission;
    this.llNotifyAfterDeadline = llNotifyAfterDeadline;
    this.llSelectStudents = llSelectStudents;
    this.llSendSms = llSendSms;
    this.llStartDate = llStartDate;
    this.llSubmissionDate = llSubmissionDate;
    this.rvAudio = rvAudio;
    this.rvDocuments = rvDocuments;
    this.rvImages = rvImages;
    this.tvSelectStudents = tvSelectStudents;
    this.tvStartDateLabel = tvStartDateLabel;
    this.tvStartDateTime = tvStartDateTime;
    this.tvStudentsCount = tvStudentsCount;
    this.tvSubmissionDateTime = tvSubmissionDateTime;
    this.tvSubmissionInfo = tvSubmissionInfo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeworkCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so a non-null parent only lends its layout parameters. It is
    // then added by hand when attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.homework_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view id not found under rootView.
   */
  @NonNull
  public static HomeworkCreateBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so once a lookup returns null and breaks out, it still
    // holds that lookup's id for the message below.
    int id;
    missingId: {
      // Lookups follow the alphabetical order of the id names, btn_done through
      // tv_submission_info. Only the first missing one is reported, so with both et_topic and
      // rv_images absent, the message names et_topic and rv_images is never looked up.
      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      // The three check boxes are assigned as CheckBox. Another view class at cb_late_submission,
      // cb_notify_after_deadline or cb_send_sms throws ClassCastException here instead of breaking
      // to the missing-id message.
      id = R.id.cb_late_submission;
      CheckBox cbLateSubmission = ViewBindings.findChildViewById(rootView, id);
      if (cbLateSubmission == null) {
        break missingId;
      }

      id = R.id.cb_notify_after_deadline;
      CheckBox cbNotifyAfterDeadline = ViewBindings.findChildViewById(rootView, id);
      if (cbNotifyAfterDeadline == null) {
        break missingId;
      }

      id = R.id.cb_send_sms;
      CheckBox cbSendSms = ViewBindings.findChildViewById(rootView, id);
      if (cbSendSms == null) {
        break missingId;
      }

      id = R.id.et_notes;
      EditText etNotes = ViewBindings.findChildViewById(rootView, id);
      if (etNotes == null) {
        break missingId;
      }

      id = R.id.et_topic;
      EditText etTopic = ViewBindings.findChildViewById(rootView, id);
      if (etTopic == null) {
        break missingId;
      }

      id = R.id.iv_info;
      ImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.id.ll_attach;
      LinearLayout llAttach = ViewBindings.findChildViewById(rootView, id);
      if (llAttach == null) {
        break missingId;
      }

      id = R.id.ll_late_submission;
      LinearLayout llLateSubmission = ViewBindings.findChildViewById(rootView, id);
      if (llLateSubmission == null) {
        break missingId;
      }

      id = R.id.ll_notify_after_deadline;
      LinearLayout llNotifyAfterDeadline = ViewBindings.findChildViewById(rootView, id);
      if (llNotifyAfterDeadline == null) {
        break missingId;
      }

      id = R.id.ll_select_students;
      LinearLayout llSelectStudents = ViewBindings.findChildViewById(rootView, id);
      if (llSelectStudents == null) {
        break missingId;
      }

      id = R.id.ll_send_sms;
      LinearLayout llSendSms = ViewBindings.findChildViewById(rootView, id);
      if (llSendSms == null) {
        break missingId;
      }

      id = R.id.ll_start_date;
      LinearLayout llStartDate = ViewBindings.findChildViewById(rootView, id);
      if (llStartDate == null) {
        break missingId;
      }

      id = R.id.ll_submission_date;
      LinearLayout llSubmissionDate = ViewBindings.findChildViewById(rootView, id);
      if (llSubmissionDate == null) {
        break missingId;
      }

      // The three RecyclerViews are only found here, not given adapters or layout managers.
      // Whoever uses the binding must set those up before the lists show anything.
      id = R.id.rv_audio;
      RecyclerView rvAudio = ViewBindings.findChildViewById(rootView, id);
      if (rvAudio == null) {
        break missingId;
      }

      id = R.id.rv_documents;
      RecyclerView rvDocuments = ViewBindings.findChildViewById(rootView, id);
      if (rvDocuments == null) {
        break missingId;
      }

      id = R.id.rv_images;
      RecyclerView rvImages = ViewBindings.findChildViewById(rootView, id);
      if (rvImages == null) {
        break missingId;
      }

      id = R.id.tv_select_students;
      TextView tvSelectStudents = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectStudents == null) {
        break missingId;
      }

      id = R.id.tv_start_date_label;
      TextView tvStartDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDateLabel == null) {
        break missingId;
      }

      id = R.id.tv_start_date_time;
      TextView tvStartDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDateTime == null) {
        break missingId;
      }

      id = R.id.tv_students_count;
      TextView tvStudentsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentsCount == null) {
        break missingId;
      }

      id = R.id.tv_submission_date_time;
      TextView tvSubmissionDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmissionDateTime == null) {
        break missingId;
      }

      id = R.id.tv_submission_info;
      TextView tvSubmissionInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmissionInfo == null) {
        break missingId;
      }

      // Reached only after all 23 lookups succeed. The ScrollView cast throws ClassCastException
      // if the root passed to bind is some other view, even when every child id is present.
      return new HomeworkCreateBinding((ScrollView) rootView, btnDone, cbLateSubmission, cbNotifyAfterDeadline, cbSendSms, etNotes, etTopic, ivInfo, llAttach, llLateSubmission, llNotifyAfterDeadline, llSelectStudents, llSendSms, llStartDate, llSubmissionDate, rvAudio, rvDocuments, rvImages, tvSelectStudents, tvStartDateLabel, tvStartDateTime, tvStudentsCount, tvSubmissionDateTime, tvSubmissionInfo);
    }
    // Runs only after a break. getResourceName turns the stored id into its full name, e.g. ending
    // in id/ll_send_sms when that row was the first one missing, and the NullPointerException
    // carries it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
