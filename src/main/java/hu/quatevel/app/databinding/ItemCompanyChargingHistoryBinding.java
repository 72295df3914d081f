/*
 * Holds typed references to the views of the item_company_charging_history layout: a card root
 * plus seven text views reached through public final fields. The inflate overloads create the view
 * tree and hand its root to bind. bind finds each child by id and only then calls the private
 * constructor, so every field of a returned object is non-null. getRoot returns the card for
 * callers to place on screen.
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
 * View binding for {@link R.layout#item_company_charging_history}.
 */
public final class ItemCompanyChargingHistoryBinding implements ViewBinding {
  /**
   * The card at the top of the layout. bind casts the supplied root to this type, so a root of any
   * other view class fails with a ClassCastException.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView textViewCharger;

  @NonNull
  public final TextView textViewCost;

  @NonNull
  public final TextView textViewDuration;

  @NonNull
  public final TextView textViewEnergy;

  @NonNull
  public final TextView textViewStartTime;

  @NonNull
  public final TextView textViewTransactionId;

  @NonNull
  public final TextView textViewUsername;

  /**
   * Private so that instances come only from bind, after every child has been found.
   */
  private ItemCompanyChargingHistoryBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView textViewCharger, @NonNull TextView textViewCost,
      @NonNull TextView textViewDuration, @NonNull TextView textViewEnergy,
      @NonNull TextView textViewStartTime, @NonNull TextView textViewTransactionId,
      @NonNull TextView textViewUsername) {
    this.rootView = rootView;
    this.textViewCharger = textViewCharger;
    this.textViewCost = textViewCost;
    this.textViewDuration = textViewDuration;
    this.textViewEnergy = textViewEnergy;
    this.textViewStartTime = textViewStartTime;
    this.textViewTransactionId = textViewTransactionId;
    this.textViewUsername = textViewUsername;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static ItemCompanyChargingHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCompanyChargingHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent but false lets the inflater fit the root's layout params to the parent,
    // while the flag below decides attaching. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_company_charging_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCompanyChargingHistoryBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and is reported below.
    int id;
    // id is reassigned before each lookup, so after a break it holds the failing id. With
    // textViewCost and textViewEnergy both absent, textViewCost is reported because it is checked
    // first.
    missingId: {
      id = R.id.textViewCharger;
      TextView textViewCharger = ViewBindings.findChildViewById(rootView, id);
      if (textViewCharger == null) {
        break missingId;
      }

      id = R.id.textViewCost;
      TextView textViewCost = ViewBindings.findChildViewById(rootView, id);
      if (textViewCost == null) {
        break missingId;
      }

      id = R.id.textViewDuration;
      TextView textViewDuration = ViewBindings.findChildViewById(rootView, id);
      if (textViewDuration == null) {
        break missingId;
      }

      id = R.id.textViewEnergy;
      TextView textViewEnergy = ViewBindings.findChildViewById(rootView, id);
      if (textViewEnergy == null) {
        break missingId;
      }

      id = R.id.textViewStartTime;
      TextView textViewStartTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewStartTime == null) {
        break missingId;
      }

      id = R.id.textViewTransactionId;
      TextView textViewTransactionId = ViewBindings.findChildViewById(rootView, id);
      if (textViewTransactionId == null) {
        break missingId;
      }

      id = R.id.textViewUsername;
      TextView textViewUsername = ViewBindings.findChildViewById(rootView, id);
      if (textViewUsername == null) {
        break missingId;
      }

      return new ItemCompanyChargingHistoryBinding((MaterialCardView) rootView, textViewCharger,
          textViewCost, textViewDuration, textViewEnergy, textViewStartTime, textViewTransactionId,
          textViewUsername);
    }
    // Turns the numeric id into its resource name, such as package:id/textViewCost, so the
    // exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
