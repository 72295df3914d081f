/*
 * Holds the item_charger_list layout's MaterialCardView root and its five text views as public
 * final fields. Callers obtain an instance through inflate, which inflates the layout, optionally
 * attaches it, then delegates to bind, or through bind alone for a root they already have. bind
 * checks the ids one after another and throws on the first that is absent, so a returned binding
 * always has all five fields set. The object keeps no other state; it only points into the view
 * tree it was bound to.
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

public final class ItemChargerListBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView chargerAddressTextView;

  @NonNull
  public final TextView chargerNameTextView;

  @NonNull
  public final TextView connectorsTextView;

  @NonNull
  public final TextView distanceTextView;

  @NonNull
  public final TextView statusTextView;

  /**
   * Reached only from bind once all five children are found, which is why every parameter is
   * NonNull.
   */
  private ItemChargerListBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView chargerAddressTextView, @NonNull TextView chargerNameTextView,
      @NonNull TextView connectorsTextView, @NonNull TextView distanceTextView,
      @NonNull TextView statusTextView) {
    this.rootView = rootView;
    this.chargerAddressTextView = chargerAddressTextView;
    this.chargerNameTextView = chargerNameTextView;
    this.connectorsTextView = connectorsTextView;
    this.distanceTextView = distanceTextView;
    this.statusTextView = statusTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    // Returns the card itself, typed as MaterialCardView rather than the plain View the interface
    // declares, so callers can use card methods without a cast.
    return rootView;
  }

  @NonNull
  public static ItemChargerListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root has no container until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChargerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout parameters for the root, while the false
    // flag keeps the inflater from adding it.
    View root = inflater.inflate(R.layout.item_charger_list, parent, false);
    if (attachToParent) {
      // Requires a non-null parent, since this runs whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChargerListBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view, leaving its id for the error below.
    int id;
    // The block exits early on the first lookup that returns null. Falling past its end cannot
    // happen because its last statement returns.
    missingId: {
      // Lookups run in this order, and the order decides only which id is reported when several
      // are missing.
      id = R.id.chargerAddressTextView;
      TextView chargerAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (chargerAddressTextView == null) {
        break missingId;
      }

      id = R.id.chargerNameTextView;
      TextView chargerNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (chargerNameTextView == null) {
        break missingId;
      }

      id = R.id.connectorsTextView;
      TextView connectorsTextView = ViewBindings.findChildViewById(rootView, id);
      if (connectorsTextView == null) {
        break missingId;
      }

      id = R.id.distanceTextView;
      TextView distanceTextView = ViewBindings.findChildViewById(rootView, id);
      if (distanceTextView == null) {
        break missingId;
      }

      id = R.id.statusTextView;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      // The cast requires a MaterialCardView at the layout's root; otherwise ClassCastException is
      // thrown here.
      return new ItemChargerListBinding((MaterialCardView) rootView, chargerAddressTextView,
          chargerNameTextView, connectorsTextView, distanceTextView, statusTextView);
    }
    // Converts the failing numeric id to its full resource name. For example, if distanceTextView
    // is the first absent view, the message ends with that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
