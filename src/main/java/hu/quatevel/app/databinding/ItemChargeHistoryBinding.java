/*
 * Keeps direct references to the five text views of the item_charge_history layout, whose root is
 * a MaterialCardView. Both inflate overloads inflate that layout and pass the root to bind. A
 * caller that already has an inflated card can call bind itself. bind finds each child by id and
 * only then builds the object through the private constructor, so a layout that lacks any of the
 * five ids fails here, not later when a field is first read.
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

public final class ItemChargeHistoryBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView chargerNameTextView;

  @NonNull
  public final TextView costTextView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView durationTextView;

  @NonNull
  public final TextView energyTextView;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument is
   * non-null.
   */
  private ItemChargeHistoryBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView chargerNameTextView, @NonNull TextView costTextView,
      @NonNull TextView dateTextView, @NonNull TextView durationTextView,
      @NonNull TextView energyTextView) {
    this.rootView = rootView;
    this.chargerNameTextView = chargerNameTextView;
    this.costTextView = costTextView;
    this.dateTextView = dateTextView;
    this.durationTextView = durationTextView;
    this.energyTextView = energyTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChargeHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout parameters for the root card.
    // The caller sets them when it places the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChargeHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout parameters for the root.
    // The attach flag sent to the inflater is always false, so adding happens only in the step
    // below and the view is never added twice.
    View root = inflater.inflate(R.layout.item_charge_history, parent, false);
    // When attachToParent is true, parent must be non-null, or the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChargeHistoryBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view, leaving its id for the error below.
    int id;
    missingId: {
      id = R.id.chargerNameTextView;
      TextView chargerNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (chargerNameTextView == null) {
        break missingId;
      }

      id = R.id.costTextView;
      TextView costTextView = ViewBindings.findChildViewById(rootView, id);
      if (costTextView == null) {
        break missingId;
      }

      id = R.id.dateTextView;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.durationTextView;
      TextView durationTextView = ViewBindings.findChildViewById(rootView, id);
      if (durationTextView == null) {
        break missingId;
      }

      id = R.id.energyTextView;
      TextView energyTextView = ViewBindings.findChildViewById(rootView, id);
      if (energyTextView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a MaterialCardView. Any other root type throws
      // ClassCastException here.
      return new ItemChargeHistoryBinding((MaterialCardView) rootView, chargerNameTextView,
          costTextView, dateTextView, durationTextView, energyTextView);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // absent view. For example, if only dateTextView is missing, the message ends with that id's
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
