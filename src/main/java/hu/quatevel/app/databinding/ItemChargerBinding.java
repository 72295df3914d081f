/*
 * Binds the ten child views of the item_charger layout to public final fields under a
 * MaterialCardView root: nine TextViews and one plain View. Both inflate overloads inflate the
 * layout and hand the root to bind. bind resolves every id in a fixed sequence and calls the
 * private constructor only after all ten are found. A caller holding an inflated card can skip
 * inflation and call bind directly. The fields never change after construction, so a binding stays
 * tied to the view tree it was built from.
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

public final class ItemChargerBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView chargerAddress;

  @NonNull
  public final TextView chargerName;

  @NonNull
  public final TextView chargerPower;

  @NonNull
  public final TextView chargerPrice;

  @NonNull
  public final TextView chargerStatus;

  @NonNull
  public final TextView connectorCount;

  @NonNull
  public final TextView connectorLabel;

  /**
   * Typed as View, not TextView, so bind accepts any widget placed under the divider id.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView powerLabel;

  @NonNull
  public final TextView priceLabel;

  /**
   * Only bind calls this, after every lookup has returned non-null. That is what makes the NonNull
   * annotations on the fields hold.
   */
  private ItemChargerBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView chargerAddress, @NonNull TextView chargerName,
      @NonNull TextView chargerPower, @NonNull TextView chargerPrice,
      @NonNull TextView chargerStatus, @NonNull TextView connectorCount,
      @NonNull TextView connectorLabel, @NonNull View divider, @NonNull TextView powerLabel,
      @NonNull TextView priceLabel) {
    this.rootView = rootView;
    this.chargerAddress = chargerAddress;
    this.chargerName = chargerName;
    this.chargerPower = chargerPower;
    this.chargerPrice = chargerPrice;
    this.chargerStatus = chargerStatus;
    this.connectorCount = connectorCount;
    this.connectorLabel = connectorLabel;
    this.divider = divider;
    this.powerLabel = powerLabel;
    this.priceLabel = priceLabel;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChargerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching. The caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChargerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, which may be null, serves only for building layout parameters. Attaching is left
    // to the explicit step below, so the inflated root is added at most once.
    View root = inflater.inflate(R.layout.item_charger, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent; a null parent
      // here throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChargerBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view, leaving its id for the error below.
    int id;
    // The last statement inside the block returns, so control can never run off its end. Reaching
    // the code after the block therefore always means some lookup failed and id holds the one that
    // failed.
    missingId: {
      id = R.id.chargerAddress;
      TextView chargerAddress = ViewBindings.findChildViewById(rootView, id);
      if (chargerAddress == null) {
        break missingId;
      }

      id = R.id.chargerName;
      TextView chargerName = ViewBindings.findChildViewById(rootView, id);
      if (chargerName == null) {
        break missingId;
      }

      id = R.id.chargerPower;
      TextView chargerPower = ViewBindings.findChildViewById(rootView, id);
      if (chargerPower == null) {
        break missingId;
      }

      id = R.id.chargerPrice;
      TextView chargerPrice = ViewBindings.findChildViewById(rootView, id);
      if (chargerPrice == null) {
        break missingId;
      }

      id = R.id.chargerStatus;
      TextView chargerStatus = ViewBindings.findChildViewById(rootView, id);
      if (chargerStatus == null) {
        break missingId;
      }

      id = R.id.connectorCount;
      TextView connectorCount = ViewBindings.findChildViewById(rootView, id);
      if (connectorCount == null) {
        break missingId;
      }

      id = R.id.connectorLabel;
      TextView connectorLabel = ViewBindings.findChildViewById(rootView, id);
      if (connectorLabel == null) {
        break missingId;
      }

      id = R.id.divider;
      // Any view class satisfies this lookup, so changing the widget type under this id does not
      // break binding.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.powerLabel;
      TextView powerLabel = ViewBindings.findChildViewById(rootView, id);
      if (powerLabel == null) {
        break missingId;
      }

      id = R.id.priceLabel;
      TextView priceLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceLabel == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a MaterialCardView; any other root type throws
      // ClassCastException.
      return new ItemChargerBinding((MaterialCardView) rootView, chargerAddress, chargerName,
          chargerPower, chargerPrice, chargerStatus, connectorCount, connectorLabel, divider,
          powerLabel, priceLabel);
    }
    // Example: if chargerStatus and priceLabel are both absent, the chargerStatus lookup comes
    // first, so only its name appears in the message and priceLabel is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
