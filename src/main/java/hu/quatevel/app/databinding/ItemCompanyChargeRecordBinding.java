/*
 * Binds the item_company_charge_record layout, a MaterialCardView root with eight text views, to
 * public final fields. Instances come only from bind, either directly on an existing root or
 * through the inflate overloads, which inflate the layout, attach it if asked, then call bind.
 * bind walks the eight ids in a fixed order and builds the object after the last one is found. At
 * the first absent id it throws with that id's resource name, so a returned binding has all eight
 * fields set and never changes them.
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

public final class ItemCompanyChargeRecordBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView textViewChargerName;

  @NonNull
  public final TextView textViewCost;

  @NonNull
  public final TextView textViewDuration;

  @NonNull
  public final TextView textViewEndTime;

  @NonNull
  public final TextView textViewEnergy;

  @NonNull
  public final TextView textViewStartTime;

  @NonNull
  public final TextView textViewSubuserName;

  @NonNull
  public final TextView textViewTransactionId;

  /**
   * Receives the eight views already verified by bind; nothing else can construct this type.
   */
  private ItemCompanyChargeRecordBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView textViewChargerName, @NonNull TextView textViewCost,
      @NonNull TextView textViewDuration, @NonNull TextView textViewEndTime,
      @NonNull TextView textViewEnergy, @NonNull TextView textViewStartTime,
      @NonNull TextView textViewSubuserName, @NonNull TextView textViewTransactionId) {
    this.rootView = rootView;
    this.textViewChargerName = textViewChargerName;
    this.textViewCost = textViewCost;
    this.textViewDuration = textViewDuration;
    this.textViewEndTime = textViewEndTime;
    this.textViewEnergy = textViewEnergy;
    this.textViewStartTime = textViewStartTime;
    this.textViewSubuserName = textViewSubuserName;
    this.textViewTransactionId = textViewTransactionId;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    // Returns the root card, typed as MaterialCardView rather than the plain View the interface
    // declares.
    return rootView;
  }

  @NonNull
  public static ItemCompanyChargeRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a null parent with no attaching; the caller adds the returned card where it is
    // needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCompanyChargeRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; the parent, if present, only shapes the root's
    // layout parameters.
    View root = inflater.inflate(R.layout.item_company_charge_record, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, so parent must be non-null in that case or this
      // call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCompanyChargeRecordBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view, leaving its id for the error below.
    int id;
    // Each failed lookup breaks to the error path with id set to the view that could not be found.
    // Later ids are never checked.
    missingId: {
      id = R.id.textViewChargerName;
      TextView textViewChargerName = ViewBindings.findChildViewById(rootView, id);
      if (textViewChargerName == null) {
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

      id = R.id.textViewEndTime;
      TextView textViewEndTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewEndTime == null) {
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

      id = R.id.textViewSubuserName;
      TextView textViewSubuserName = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubuserName == null) {
        break missingId;
      }

      // Last of the eight lookups; passing it means all eight ids resolved and the return below
      // runs.
      id = R.id.textViewTransactionId;
      TextView textViewTransactionId = ViewBindings.findChildViewById(rootView, id);
      if (textViewTransactionId == null) {
        break missingId;
      }

      // The cast requires a MaterialCardView at the root of the layout; any other root type throws
      // ClassCastException.
      return new ItemCompanyChargeRecordBinding((MaterialCardView) rootView, textViewChargerName,
          textViewCost, textViewDuration, textViewEndTime, textViewEnergy, textViewStartTime,
          textViewSubuserName, textViewTransactionId);
    }
    // Turns the failing numeric id into its resource name. For example, if textViewEndTime is
    // missing, the lookups for name, cost and duration succeed, and the message names
    // textViewEndTime.
    String missingId = rootView.getResources().getResourceName(id);
    // Surfaces as a NullPointerException, so callers that want to recover from a mismatched layout
    // must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
