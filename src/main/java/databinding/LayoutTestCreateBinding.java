/*
 * Wraps a LinearLayout root with typed fields for two views beneath it, a LinearLayout and a
 * Button. bind looks them up by id in order and builds the holder only when both exist; getRoot
 * returns the root it was given.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * Holds typed references to the views of the layout_test_create layout: the create-test button of a batch's tests.
 */
public final class LayoutTestCreateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llCreateTest;

  @NonNull
  public final Button btnAddTest;

  /**
   * Only bind calls this, so the fields are assigned once, from views already checked to be
   * non-null.
   */
  private LayoutTestCreateBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llCreateTest, @NonNull Button btnAddTest) {
    this.rootView = rootView;
    this.llCreateTest = llCreateTest;
    this.btnAddTest = btnAddTest;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static LayoutTestCreateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ll_create_test;
      LinearLayout llCreateTest = ViewBindings.findChildViewById(rootView, id);
      if (llCreateTest == null) {
        break missingId;
      }

      id = R.id.btn_add_test;
      Button btnAddTest = ViewBindings.findChildViewById(rootView, id);
      if (btnAddTest == null) {
        break missingId;
      }

      // Both lookups found their view; a root that is not a LinearLayout makes the cast throw
      // ClassCastException.
      return new LayoutTestCreateBinding((LinearLayout) rootView, llCreateTest, btnAddTest);
    }
    // id still holds the lookup that failed, so its resource name identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
