package app.online.overview;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * Holds typed references to the views of the layout_brite_rex_search layout. An instance only comes out of bind,
 * which throws unless every required view is found, so no field is ever null.
 */
public final class LayoutBriteRexSearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView searchActionView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final LinearLayout searchContainer;

  private LayoutBriteRexSearchBinding(@NonNull FrameLayout rootView, @NonNull TextView searchActionView, @NonNull EditText etSearch, @NonNull LinearLayout searchContainer) {
    this.rootView = rootView;
    this.searchActionView = searchActionView;
    this.etSearch = etSearch;
    this.searchContainer = searchContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Throws NullPointerException naming the first required view id not found under rootView.
   */
  @NonNull
  public static LayoutBriteRexSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.search_action_view;
      TextView searchActionView = ViewBindings.findChildViewById(rootView, id);
      if (searchActionView == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.search_container;
      LinearLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      return new LayoutBriteRexSearchBinding((FrameLayout) rootView, searchActionView, etSearch, searchContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
