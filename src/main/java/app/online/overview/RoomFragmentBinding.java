/*
 * Data binding for room_fragment that finds eight views in its constructor and holds an optional
 * ConversationView, set through setViewModel or setVariable. It observes no fields and
 * executeBindings does nothing, so storing a view model changes no view. The class only keeps the
 * reference for callers to read back through getViewModel. Construction goes through bind, which
 * either yields all eight views or throws.
 */
package app.online.overview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vanniktech.emoji.EmojiEditText;

import co.andrea.gmffe.R;
import livesession.ConversationView;

/**
 * The data binding of room_fragment (variable viewModel, a ConversationView): the live room's
 * participants with their search and empty states. DataBindingUtil creates it through
 * androidx.databinding.DataBinderMapperImpl; the layout binds no expressions.
 */
public class RoomFragmentBinding extends ViewDataBinding {
  /** The id of the variable viewModel for setVariable. */
  public static final int VARIABLE_VIEW_MODEL = 1;

  @NonNull
  public final CardView roomCard;

  @NonNull
  public final TextView tvPeopleCount;

  @NonNull
  public final EmojiEditText etSearch;

  @NonNull
  public final ImageView ivClearSearchText;

  @NonNull
  public final RecyclerView rvParticipants;

  @NonNull
  public final LinearLayout llNoSearchResult;

  @NonNull
  public final TextView tvNoSearchResult;

  @NonNull
  public final LinearLayout liveClassEmptyChatLayout;

  /**
   * viewModel starts null and stays null until setViewModel or setVariable with id 1 is called.
   * Within this class, only getViewModel reads it.
   */
  @Nullable
  private ConversationView viewModel;

  private RoomFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 0 tells ViewDataBinding there are no observable local fields to track, which matches
    // onFieldChange always returning false.
    super(bindingComponent, root, 0);
    roomCard = find(root, R.id.room_card);
    tvPeopleCount = find(root, R.id.tv_people_count);
    etSearch = find(root, R.id.etSearch);
    ivClearSearchText = find(root, R.id.iv_clear_search_text);
    rvParticipants = find(root, R.id.rv_participants);
    llNoSearchResult = find(root, R.id.ll_no_search_result);
    tvNoSearchResult = find(root, R.id.tv_no_search_result);
    liveClassEmptyChatLayout = find(root, R.id.live_class_empty_chat_layout);
    // setRootTag stores this binding as the tag of root, which lets DataBindingUtil.getBinding
    // find it later. It runs after every find, so a missing view throws before the tag is set.
    setRootTag(root);
  }

  /**
   * root.findViewById also matches root itself. A missing id throws NullPointerException naming
   * its resource, so the constructor either fills all eight fields or fails. T is inferred from
   * the field being assigned, and a view of another type throws ClassCastException at that
   * assignment.
   */
  private static <T extends View> T find(View root, int id) {
    T view = root.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
    return view;
  }

  /** The binding of an inflated room_fragment layout. */
  @NonNull
  public static RoomFragmentBinding bind(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    return new RoomFragmentBinding(bindingComponent, root);
  }

  public void setViewModel(@Nullable ConversationView viewModel) {
    this.viewModel = viewModel;
  }

  @Nullable
  public ConversationView getViewModel() {
    return viewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only id 1 is accepted. The cast lets null through but throws ClassCastException for any
    // non-null object that is not a ConversationView. Any other id returns false and leaves
    // viewModel unchanged.
    if (variableId == VARIABLE_VIEW_MODEL) {
      setViewModel((ConversationView) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }

  @Override
  public void invalidateAll() {
    // requestRebind schedules a binding pass, which ends in the empty executeBindings, so no view
    // is updated.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }
}
