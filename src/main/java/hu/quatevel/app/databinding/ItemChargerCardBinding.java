/*
 * Binds the item_charger_card layout, a CardView root holding a status image, a selection radio
 * button and three text views, to five public final fields. Inflation through either inflate
 * overload ends in bind, which is also the entry point for a root that is already inflated. bind
 * looks up each child in turn and builds the binding only when all five are present; otherwise it
 * throws naming the first absent id. Unlike the text-only item layouts, two lookups here expect
 * specific widget classes, ImageView and RadioButton, so the layout must keep those types under
 * those ids.
 */
package hu.quatevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quatevel.app.R;

public final class ItemChargerCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imageViewStatus;

  /**
   * The lookup assigns straight into a RadioButton variable, so a view of another class under this
   * id throws ClassCastException in bind instead of producing null.
   */
  @NonNull
  public final RadioButton radioButtonSelect;

  @NonNull
  public final TextView textViewChargerId;

  @NonNull
  public final TextView textViewChargerName;

  @NonNull
  public final TextView textViewChargerStatus;

  /**
   * Private; bind is the only caller and passes views it has already found.
   */
  private ItemChargerCardBinding(@NonNull CardView rootView, @NonNull ImageView imageViewStatus,
      @NonNull RadioButton radioButtonSelect, @NonNull TextView textViewChargerId,
      @NonNull TextView textViewChargerName, @NonNull TextView textViewChargerStatus) {
    this.rootView = rootView;
    this.imageViewStatus = imageViewStatus;
    this.radioButtonSelect = radioButtonSelect;
    this.textViewChargerId = textViewChargerId;
    this.textViewChargerName = textViewChargerName;
    this.textViewChargerStatus = textViewChargerStatus;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChargerCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching, so the caller places
    // the returned card.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChargerCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag given to the inflater is always false; attaching, when requested, is done by
    // the explicit addView below.
    View root = inflater.inflate(R.layout.item_charger_card, parent, false);
    if (attachToParent) {
      // Runs only if attachToParent is true, so in that case parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChargerCardBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view, leaving its id for the error below.
    int id;
    // Each failed lookup breaks to the shared error path below with id still set to the view it
    // was looking for.
    missingId: {
      id = R.id.imageViewStatus;
      // The assignment to an ImageView variable means a different widget class under this id fails
      // with ClassCastException, not with the missing-view error.
      ImageView imageViewStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageViewStatus == null) {
        break missingId;
      }

      id = R.id.radioButtonSelect;
      RadioButton radioButtonSelect = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonSelect == null) {
        break missingId;
      }

      id = R.id.textViewChargerId;
      TextView textViewChargerId = ViewBindings.findChildViewById(rootView, id);
      if (textViewChargerId == null) {
        break missingId;
      }

      id = R.id.textViewChargerName;
      TextView textViewChargerName = ViewBindings.findChildViewById(rootView, id);
      if (textViewChargerName == null) {
        break missingId;
      }

      id = R.id.textViewChargerStatus;
      TextView textViewChargerStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewChargerStatus == null) {
        break missingId;
      }

      // Cast to the androidx CardView, the same type getRoot declares; a root of another class
      // throws ClassCastException here.
      return new ItemChargerCardBinding((CardView) rootView, imageViewStatus, radioButtonSelect,
          textViewChargerId, textViewChargerName, textViewChargerStatus);
    }
    // The id left from the failed step is turned into its resource name, so the message identifies
    // exactly one view, the first one missing in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
