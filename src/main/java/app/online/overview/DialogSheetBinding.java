/*
 * Binds the dialog_sheet layout: title, close and subtitle text views, a RecyclerView for the
 * sheet's rows and a done Button, all under a LinearLayout root. inflate creates the tree and
 * passes it to bind, which checks the five ids in order and builds the binding only if each one is
 * found. A single failure path turns the missing id into its resource name and throws.
 */
package app.online.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * Holds typed references to the views of the dialog_sheet layout. An instance only comes out of bind,
 * which throws unless every required view is found, so no field is ever null.
 */
public final class DialogSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView btnClose;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button btnDone;

  private DialogSheetBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull TextView btnClose, @NonNull TextView tvSubtitle, @NonNull RecyclerView recyclerView, @NonNull Button btnDone) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.btnClose = btnClose;
    this.tvSubtitle = tvSubtitle;
    this.recyclerView = recyclerView;
    this.btnDone = btnDone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only provides layout params and bind receives the layout's
    // root. When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.dialog_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view id not found under rootView.
   */
  @NonNull
  public static DialogSheetBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order title, close, subtitle, list, done. A break skips the rest, so when
    // several views are missing only the earliest in this order is reported.
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.btn_close;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.btn_done;
      // findChildViewById returns its result as the requested type, so a view of another class at
      // btn_done fails at this assignment with ClassCastException rather than breaking out.
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      return new DialogSheetBinding((LinearLayout) rootView, tvTitle, btnClose, tvSubtitle, recyclerView, btnDone);
    }
    // Reached only after a break, never after the return. getResourceName turns the numeric id
    // into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
