/*
 * Binds the item_sub_user card layout, exposing eight text views as non-null public fields that
 * callers fill in directly. bind alone can bind an existing view, while the inflate overloads
 * build the tree first and then call bind. bind resolves the ids one after another, stops at the
 * first absent one and throws with its resource name. As a result, a partly built object is never
 * returned.
 */
package hu.quatevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import hu.quatevel.app.R;

/**
 * View binding for {@link R.layout#item_sub_user}.
 */
public final class ItemSubUserBinding implements ViewBinding {
  /**
   * The card root. getRoot returns it typed as MaterialCardView, and bind casts to that type
   * without checking.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView textViewBalance;

  @NonNull
  public final TextView textViewChargeCount;

  @NonNull
  public final TextView textViewEmail;

  @NonNull
  public final TextView textViewLastLogin;

  @NonNull
  public final TextView textViewRfid;

  @NonNull
  public final TextView textViewStatus;

  @NonNull
  public final TextView textViewTotalKwh;

  @NonNull
  public final TextView textViewUsername;

  /**
   * Takes every view already resolved; private so no instance exists with an unset field.
   */
  private ItemSubUserBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView textViewBalance, @NonNull TextView textViewChargeCount,
      @NonNull TextView textViewEmail, @NonNull TextView textViewLastLogin,
      @NonNull TextView textViewRfid, @NonNull TextView textViewStatus,
      @NonNull TextView textViewTotalKwh, @NonNull TextView textViewUsername) {
    this.rootView = rootView;
    this.textViewBalance = textViewBalance;
    this.textViewChargeCount = textViewChargeCount;
    this.textViewEmail = textViewEmail;
    this.textViewLastLogin = textViewLastLogin;
    this.textViewRfid = textViewRfid;
    this.textViewStatus = textViewStatus;
    this.textViewTotalKwh = textViewTotalKwh;
    this.textViewUsername = textViewUsername;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false): no parent, nothing attached.
   */
  @NonNull
  public static ItemSubUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSubUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching, so the parent only shapes the root's
    // layout params. The branch below attaches when asked and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_sub_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubUserBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and is reported below.
    int id;
    missingId: {
      // Lookups run in the order written here, so a layout lacking textViewBalance and
      // textViewUsername reports textViewBalance.
      id = R.id.textViewBalance;
      TextView textViewBalance = ViewBindings.findChildViewById(rootView, id);
      if (textViewBalance == null) {
        break missingId;
      }

      id = R.id.textViewChargeCount;
      TextView textViewChargeCount = ViewBindings.findChildViewById(rootView, id);
      if (textViewChargeCount == null) {
        break missingId;
      }

      id = R.id.textViewEmail;
      TextView textViewEmail = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmail == null) {
        break missingId;
      }

      id = R.id.textViewLastLogin;
      TextView textViewLastLogin = ViewBindings.findChildViewById(rootView, id);
      if (textViewLastLogin == null) {
        break missingId;
      }

      id = R.id.textViewRfid;
      TextView textViewRfid = ViewBindings.findChildViewById(rootView, id);
      if (textViewRfid == null) {
        break missingId;
      }

      id = R.id.textViewStatus;
      TextView textViewStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewStatus == null) {
        break missingId;
      }

      id = R.id.textViewTotalKwh;
      TextView textViewTotalKwh = ViewBindings.findChildViewById(rootView, id);
      if (textViewTotalKwh == null) {
        break missingId;
      }

      // Last check. A layout missing only textViewUsername still runs all seven earlier lookups
      // before failing.
      id = R.id.textViewUsername;
      TextView textViewUsername = ViewBindings.findChildViewById(rootView, id);
      if (textViewUsername == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded.
      return new ItemSubUserBinding((MaterialCardView) rootView, textViewBalance,
          textViewChargeCount, textViewEmail, textViewLastLogin, textViewRfid, textViewStatus,
          textViewTotalKwh, textViewUsername);
    }
    // Reached only through a break, with id set to the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
