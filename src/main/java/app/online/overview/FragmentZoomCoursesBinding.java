package app.online.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * Holds typed references to the views of the fragment_zoom_courses layout, which the batch picker
 * and the course picker of the Zoom class screen share. Each picker names the views its own way:
 * tvMaxBatches and tvMaxCourses are tv_max, tvCount and tvCourseCount are tv_count, rvBatches and
 * rvCourses are rv_list, search and layoutSearch are layout_search. An instance only comes out of
 * bind, which throws unless every required view is found, so no field is ever null.
 */
public final class FragmentZoomCoursesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMaxBatches;

  @NonNull
  public final TextView tvMaxCourses;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvCourseCount;

  @NonNull
  public final RecyclerView rvBatches;

  @NonNull
  public final RecyclerView rvCourses;

  @NonNull
  public final LayoutZoomSearchBinding search;

  @NonNull
  public final LayoutZoomSearchBinding layoutSearch;

  private FragmentZoomCoursesBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMax,
      @NonNull TextView tvCount, @NonNull RecyclerView rvList, @NonNull LayoutZoomSearchBinding layoutSearch) {
    this.rootView = rootView;
    this.tvMaxBatches = tvMax;
    this.tvMaxCourses = tvMax;
    this.tvCount = tvCount;
    this.tvCourseCount = tvCount;
    this.rvBatches = rvList;
    this.rvCourses = rvList;
    this.search = layoutSearch;
    this.layoutSearch = layoutSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentZoomCoursesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_zoom_courses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view id not found under rootView.
   */
  @NonNull
  public static FragmentZoomCoursesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_max;
      TextView tvMax = ViewBindings.findChildViewById(rootView, id);
      if (tvMax == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.layout_search;
      View layoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearch == null) {
        break missingId;
      }
      LayoutZoomSearchBinding binding_layoutSearch = LayoutZoomSearchBinding.bind(layoutSearch);

      return new FragmentZoomCoursesBinding((LinearLayout) rootView, tvMax, tvCount, rvList, binding_layoutSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
