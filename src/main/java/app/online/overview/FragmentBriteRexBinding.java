/*
 * Binds the fragment_brite_rex layout under a LinearLayout root: back and title text views, a
 * search sub-layout, a content container with the folder list, an empty-state sub-layout, and a
 * bottom bar with a select Button. inflate builds the tree, and bind resolves eight ids in layout
 * order, wrapping the search and empty sub-layouts in their own bindings as it reaches them.
 * Callers read the final fields; any missing id aborts binding with its resource name.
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
 * Holds typed references to the views of the fragment_brite_rex layout. An instance only comes out of bind,
 * which throws unless every required view is found, so no field is ever null.
 */
public final class FragmentBriteRexBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView tvTitle;

  /**
   * Holds the nested binding built from the view at layout_search, not that view itself.
   */
  @NonNull
  public final LayoutBriteRexSearchBinding layoutSearch;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final RecyclerView rvFolders;

  @NonNull
  public final LayoutBriteRexEmptyBinding layoutEmpty;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final Button btnSelect;

  private FragmentBriteRexBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBack, @NonNull TextView tvTitle, @NonNull LayoutBriteRexSearchBinding layoutSearch, @NonNull LinearLayout contentContainer, @NonNull RecyclerView rvFolders, @NonNull LayoutBriteRexEmptyBinding layoutEmpty, @NonNull LinearLayout layoutBottom, @NonNull Button btnSelect) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.tvTitle = tvTitle;
    this.layoutSearch = layoutSearch;
    this.contentContainer = contentContainer;
    this.rvFolders = rvFolders;
    this.layoutEmpty = layoutEmpty;
    this.layoutBottom = layoutBottom;
    this.btnSelect = btnSelect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBriteRexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation with attachToRoot false hands bind the layout's own root. When attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_brite_rex, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view id not found under rootView.
   */
  @NonNull
  public static FragmentBriteRexBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the failed lookup. For example, if rv_folders is missing, the nested
    // search binding has already been built and is discarded, and nothing from layout_empty onward
    // is searched.
    missingId: {
      id = R.id.btn_back;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.layout_search;
      View layoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearch == null) {
        break missingId;
      }
      // The nested bind runs as soon as layout_search is found, before content_container is
      // checked. The binding_ prefix keeps the raw view layoutSearch apart from its binding.
      LayoutBriteRexSearchBinding binding_layoutSearch = LayoutBriteRexSearchBinding.bind(layoutSearch);

      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.rv_folders;
      RecyclerView rvFolders = ViewBindings.findChildViewById(rootView, id);
      if (rvFolders == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      View layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }
      LayoutBriteRexEmptyBinding binding_layoutEmpty = LayoutBriteRexEmptyBinding.bind(layoutEmpty);

      id = R.id.layout_bottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.btn_select;
      Button btnSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnSelect == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, passing the two nested bindings where the raw
      // include views were found.
      return new FragmentBriteRexBinding((LinearLayout) rootView, btnBack, tvTitle, binding_layoutSearch, contentContainer, rvFolders, binding_layoutEmpty, layoutBottom, btnSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
