/*
 * Gives typed access to the four buttons of the fragment_login layout. inflate builds the view
 * tree without attaching it, adds it to parent if asked, and passes the root to bind. bind looks
 * up each button by id in a fixed order and either returns a binding holding all of them or throws
 * on the first one that is absent. The binding keeps no other state, so callers read the public
 * fields and getRoot.
 */
package app.online.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.andrea.gmffe.R;

import com.google.android.material.button.MaterialButton;

/**
 * Holds typed references to the views of the fragment_login layout. An instance only comes out of
 * bind, which throws unless every required view is found, so no field is ever null.
 */
public final class LoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final MaterialButton guestButton;

  @NonNull
  public final MaterialButton truecallerButton;

  @NonNull
  public final MaterialButton whatsappButton;

  /**
   * Unlike bind, this public constructor stores whatever views it is given without checking that
   * they belong to one layout.
   */
  public LoginBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton continueButton,
      @NonNull MaterialButton guestButton, @NonNull MaterialButton truecallerButton,
      @NonNull MaterialButton whatsappButton) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.guestButton = guestButton;
    this.truecallerButton = truecallerButton;
    this.whatsappButton = whatsappButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView lets parent supply layout params while bind
    // still receives the inflated root. When attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first required view id not found under rootView. */
  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id before searching, so a break leaves id naming the missing view.
    // The return inside the block means the lines after it run only on failure. For example, if
    // guest_button is absent, continue_button has already been found, id holds R.id.guest_button,
    // and the truecaller and whatsapp lookups never run.
    missingId: {
      id = R.id.continue_button;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.guest_button;
      MaterialButton guestButton = ViewBindings.findChildViewById(rootView, id);
      if (guestButton == null) {
        break missingId;
      }

      id = R.id.truecaller_button;
      MaterialButton truecallerButton = ViewBindings.findChildViewById(rootView, id);
      if (truecallerButton == null) {
        break missingId;
      }

      id = R.id.whatsapp_button;
      MaterialButton whatsappButton = ViewBindings.findChildViewById(rootView, id);
      if (whatsappButton == null) {
        break missingId;
      }

      // Throws ClassCastException unless rootView is a LinearLayout, even when all four buttons
      // were found.
      return new LoginBinding((LinearLayout) rootView, continueButton, guestButton, truecallerButton,
          whatsappButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
