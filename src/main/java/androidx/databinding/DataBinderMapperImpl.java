package androidx.databinding;

import android.view.View;

import app.online.overview.RoomFragmentBinding;
import co.andrea.gmffe.R;

/**
 * The app's data-binding mapper, as the data-binding build step would generate it: DataBindingUtil
 * asks it for the binding of each data-bound layout (room_fragment).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == R.layout.room_fragment) {
      return RoomFragmentBinding.bind(component, view);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if (views != null && views.length == 1) {
      return getDataBinder(component, views[0], layoutId);
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return "layout/room_fragment_0".equals(tag) ? R.layout.room_fragment : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return localId == RoomFragmentBinding.VARIABLE_VIEW_MODEL ? "viewModel" : null;
  }
}
