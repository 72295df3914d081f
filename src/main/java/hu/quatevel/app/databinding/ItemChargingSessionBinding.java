/*
 * Binds the item_charging_session layout, a CardView root with six text views, to public final
 * fields set once in a private constructor. Every path to an instance goes through bind. The
 * inflate overloads inflate the layout, attach it when asked, and then call bind on the new root.
 * bind looks up the six ids in a fixed order, stops at the first that cannot be found, and throws
 * with that id's resource name, so partial bindings are never returned.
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

public final class ItemChargingSessionBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView textViewChargerId;

  @NonNull
  public final TextView textViewCost;

  @NonNull
  public final TextView textViewDuration;

  @NonNull
  public final TextView textViewEnergy;

  @NonNull
  public final TextView textViewStartTime;

  @NonNull
  public final TextView textViewStatus;

  /**
   * Private; bind calls it only after confirming every view is present.
   */
  private ItemChargingSessionBinding(@NonNull CardView rootView,
      @NonNull TextView textViewChargerId, @NonNull TextView textViewCost,
      @NonNull TextView textViewDuration, @NonNull TextView textViewEnergy,
      @NonNull TextView textViewStartTime, @NonNull TextView textViewStatus) {
    this.rootView = rootView;
    this.textViewChargerId = textViewChargerId;
    this.textViewCost = textViewCost;
    this.textViewDuration = textViewDuration;
    this.textViewEnergy = textViewEnergy;
    this.textViewStartTime = textViewStartTime;
    this.textViewStatus = textViewStatus;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    // Returns the same CardView instance that was passed to bind, not a copy.
    return rootView;
  }

  @NonNull
  public static ItemChargingSessionBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the caller is responsible for placing the returned
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChargingSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach; when attaching is requested it happens in the separate
    // step below, so the root is not added twice.
    View root = inflater.inflate(R.layout.item_charging_session, parent, false);
    if (attachToParent) {
      // Executed only when attachToParent is true; parent must then be non-null or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChargingSessionBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view, leaving its id for the error below.
    int id;
    // Each null result breaks out of this block with id still naming the view just searched for,
    // which the error path then reports.
    missingId: {
      id = R.id.textViewChargerId;
      TextView textViewChargerId = ViewBindings.findChildViewById(rootView, id);
      if (textViewChargerId == null) {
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

      id = R.id.textViewStatus;
      TextView textViewStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewStatus == null) {
        break missingId;
      }

      // The root must be an androidx CardView; a root of any other class makes this cast throw
      // ClassCastException.
      return new ItemChargingSessionBinding((CardView) rootView, textViewChargerId, textViewCost,
          textViewDuration, textViewEnergy, textViewStartTime, textViewStatus);
    }
    // getResourceName gives the readable form of the failing id. For example, if textViewEnergy
    // and textViewStatus are both absent, only the textViewEnergy name is reported, because its
    // lookup runs first.
    String missingId = rootView.getResources().getResourceName(id);
    // The error is a NullPointerException even though nothing was dereferenced, so code that wants
    // to handle a missing view has to catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
