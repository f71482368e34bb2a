/*
 * Binds the item_course_plan layout to its LinearLayout root and two text views, tv_plan_title and
 * tv_plan_price. inflate builds the tree from the layout and hands the root to bind, which looks
 * up both ids and returns an instance only if both are found.
 */
package app.online.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

/**
 * A validity plan of a course in the plan editor, or its "add" row.
 */
public final class ItemCoursePlanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPlanTitle;

  @NonNull
  public final TextView tvPlanPrice;

  private ItemCoursePlanBinding(@NonNull LinearLayout rootView, @NonNull TextView tvPlanTitle, @NonNull TextView tvPlanPrice) {
    this.rootView = rootView;
    this.tvPlanTitle = tvPlanTitle;
    this.tvPlanPrice = tvPlanPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCoursePlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToParent false so the parent, when given, supplies layout parameters
    // without the inflater attaching the root. The root is attached by hand only when asked, which
    // then needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_course_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static ItemCoursePlanBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The title is looked up before the price, so if both are missing the exception names
      // tv_plan_title.
      id = R.id.tv_plan_title;
      TextView tvPlanTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanTitle == null) {
        break missingId;
      }

      id = R.id.tv_plan_price;
      TextView tvPlanPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanPrice == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after both lookups succeed, so a wrong root type surfaces
      // as ClassCastException rather than the missing-id message.
      return new ItemCoursePlanBinding((LinearLayout) rootView, tvPlanTitle, tvPlanPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
