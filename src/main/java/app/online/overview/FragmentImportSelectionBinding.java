/*
 * Wraps the fragment_import_selection tree in one object. inflate builds the tree and passes its
 * root to bind. bind finds the included search layout, the list, the empty text and the select
 * text by id, and fails on the first one it cannot find. Only then does it build the binding. The
 * constructor is private, so bind is the only way to get an instance and every field is non-null.
 */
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
 * The views of fragment_import_selection: the tests to import, with search and the select action.
 */
public final class FragmentImportSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommonSearchViewBinding llCommonSearchView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final TextView selectButton;

  /**
   * Private, so instances come only from bind, and only after every lookup has succeeded.
   */
  private FragmentImportSelectionBinding(@NonNull LinearLayout rootView, @NonNull CommonSearchViewBinding llCommonSearchView, @NonNull RecyclerView recyclerView, @NonNull TextView emptyView, @NonNull TextView selectButton) {
    this.rootView = rootView;
    this.llCommonSearchView = llCommonSearchView;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
    this.selectButton = selectButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImportSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is handled below rather than here, so the inflater returns the layout's own root,
    // which is what bind needs to search.
    View root = inflater.inflate(R.layout.fragment_import_selection, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static FragmentImportSelectionBinding bind(@NonNull View rootView) {
    int id;
    // Any break leaves this block with id set to the view that was not found. The return inside is
    // reached only when all four lookups succeed.
    missingId: {
      id = R.id.ll_common_search_view;
      View llCommonSearchView = ViewBindings.findChildViewById(rootView, id);
      if (llCommonSearchView == null) {
        break missingId;
      }
      // The included search layout is wrapped in its own binding. That bind may throw on its own
      // for views missing inside the include.
      CommonSearchViewBinding binding_llCommonSearchView = CommonSearchViewBinding.bind(llCommonSearchView);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.select_button;
      TextView selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Any other root type throws ClassCastException here
      // instead of the missing-view error.
      return new FragmentImportSelectionBinding((LinearLayout) rootView, binding_llCommonSearchView, recyclerView, emptyView, selectButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
