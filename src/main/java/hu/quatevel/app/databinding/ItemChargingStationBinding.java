/*
 * Gives typed access to the five text views of the item_charging_station layout under a CardView
 * root. The inflate overloads inflate that layout, optionally attach it to a parent, and hand the
 * root to bind, which can also be called directly on a root inflated elsewhere. bind resolves each
 * id in sequence and builds the object only if all five exist. A missing id ends the process with
 * an exception naming it, so every field of a returned binding is non-null and fixed for its
 * lifetime.
 */
package hu.quatevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quatevel.app.R;

public final class ItemChargingStationBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView textViewConnectorsCount;

  @NonNull
  public final TextView textViewStationLocation;

  @NonNull
  public final TextView textViewStationName;

  @NonNull
  public final TextView textViewStationPower;

  @NonNull
  public final TextView textViewStationStatus;

  /**
   * Private, so the non-null guarantee on the fields depends on bind being the only caller.
   */
  private ItemChargingStationBinding(@NonNull CardView rootView,
      @NonNull TextView textViewConnectorsCount, @NonNull TextView textViewStationLocation,
      @NonNull TextView textViewStationName, @NonNull TextView textViewStationPower,
      @NonNull TextView textViewStationStatus) {
    this.rootView = rootView;
    this.textViewConnectorsCount = textViewConnectorsCount;
    this.textViewStationLocation = textViewStationLocation;
    this.textViewStationName = textViewStationName;
    this.textViewStationPower = textViewStationPower;
    this.textViewStationStatus = textViewStationStatus;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    // Returns the CardView passed to bind, typed as CardView so no cast is needed by callers.
    return rootView;
  }

  @NonNull
  public static ItemChargingStationBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and attachToParent false; the card is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChargingStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout parameters here, because the inflater's own attach flag is
    // always false.
    View root = inflater.inflate(R.layout.item_charging_station, parent, false);
    if (attachToParent) {
      // Adding is done here instead of by the inflater; a true attachToParent with a null parent
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChargingStationBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view, leaving its id for the error below.
    int id;
    // Every lookup shares this single exit, and because the block ends with a return, code after
    // it runs only after a failed lookup.
    missingId: {
      id = R.id.textViewConnectorsCount;
      TextView textViewConnectorsCount = ViewBindings.findChildViewById(rootView, id);
      if (textViewConnectorsCount == null) {
        break missingId;
      }

      id = R.id.textViewStationLocation;
      TextView textViewStationLocation = ViewBindings.findChildViewById(rootView, id);
      if (textViewStationLocation == null) {
        break missingId;
      }

      id = R.id.textViewStationName;
      TextView textViewStationName = ViewBindings.findChildViewById(rootView, id);
      if (textViewStationName == null) {
        break missingId;
      }

      id = R.id.textViewStationPower;
      TextView textViewStationPower = ViewBindings.findChildViewById(rootView, id);
      if (textViewStationPower == null) {
        break missingId;
      }

      id = R.id.textViewStationStatus;
      TextView textViewStationStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewStationStatus == null) {
        break missingId;
      }

      // A root that is not an androidx CardView throws ClassCastException at this cast.
      return new ItemChargingStationBinding((CardView) rootView, textViewConnectorsCount,
          textViewStationLocation, textViewStationName, textViewStationPower,
          textViewStationStatus);
    }
    // The numeric id kept from the failed lookup becomes its resource name for the message. If
    // only textViewStationPower is absent, the first three lookups pass and that view's name is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
