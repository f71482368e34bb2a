/*
 * Wraps an already inflated LinearLayout as a view binding that exposes no child views. bind only
 * casts the given view, so a root of any other type throws ClassCastException.
 */
package app.online.overview;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The bundle tutor section of the online course overview (ll_course_bundle_tutor).
 */
public final class CourseBundleTutorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private CourseBundleTutorBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CourseBundleTutorBinding bind(@NonNull View rootView) {
    return new CourseBundleTutorBinding((LinearLayout) rootView);
  }
}
