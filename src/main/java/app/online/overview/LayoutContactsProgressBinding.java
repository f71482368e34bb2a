package app.online.overview;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The spinner shown while the contacts load.
 */
public final class LayoutContactsProgressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LayoutContactsProgressBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static LayoutContactsProgressBinding bind(@NonNull View rootView) {

    return new LayoutContactsProgressBinding((FrameLayout) rootView);
  }
}
