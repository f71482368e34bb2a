/*
 * Binds the fragment_select_contacts layout to typed fields. inflate builds the view tree from
 * that layout and passes its root to bind. bind looks up five ids under the root in a fixed order
 * and, when all are present, stores them with the root in a new instance. The views found at
 * contacts_search and contacts_progress are first wrapped in their own binding types. Every field
 * is final, so an instance never changes after bind returns it.
 */
package app.online.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * The contact picker: search (s), done button (t), progress (u), the list (v) and its empty view (w).
 */
public final class FragmentSelectContactsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutContactsSearchBinding s;

  @NonNull
  public final Button t;

  @NonNull
  public final LayoutContactsProgressBinding u;

  @NonNull
  public final RecyclerView v;

  @NonNull
  public final TextView w;

  /**
   * Private, so bind is the only way to build an instance, and bind passes only views that were
   * found.
   */
  private FragmentSelectContactsBinding(@NonNull LinearLayout rootView, @NonNull LayoutContactsSearchBinding s, @NonNull Button t, @NonNull LayoutContactsProgressBinding u, @NonNull RecyclerView v, @NonNull TextView w) {
    this.rootView = rootView;
    this.s = s;
    this.t = t;
    this.u = u;
    this.v = v;
    this.w = w;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectContactsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false still lets a non-null parent supply the root's layout
    // parameters. The root is added by hand just below, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_select_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static FragmentSelectContactsBinding bind(@NonNull View rootView) {
    // id keeps the id of the lookup being tried, so after a break out of the block the message
    // names exactly the lookup that failed. If both btn_done and rv_contacts are missing, only
    // btn_done is reported, because the checks stop at the first miss.
    int id;
    missingId: {
      id = R.id.contacts_search;
      View sView = ViewBindings.findChildViewById(rootView, id);
      if (sView == null) {
        break missingId;
      }
      LayoutContactsSearchBinding s = LayoutContactsSearchBinding.bind(sView);

      id = R.id.btn_done;
      Button t = ViewBindings.findChildViewById(rootView, id);
      if (t == null) {
        break missingId;
      }

      id = R.id.contacts_progress;
      View uView = ViewBindings.findChildViewById(rootView, id);
      if (uView == null) {
        break missingId;
      }
      LayoutContactsProgressBinding u = LayoutContactsProgressBinding.bind(uView);

      id = R.id.rv_contacts;
      RecyclerView v = ViewBindings.findChildViewById(rootView, id);
      if (v == null) {
        break missingId;
      }

      id = R.id.tv_no_contacts;
      TextView w = ViewBindings.findChildViewById(rootView, id);
      if (w == null) {
        break missingId;
      }

      return new FragmentSelectContactsBinding((LinearLayout) rootView, s, t, u, v, w);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
