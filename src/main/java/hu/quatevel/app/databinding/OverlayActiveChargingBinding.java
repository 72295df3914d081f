/*
 * Binds the overlay_active_charging layout, a CardView overlay with cards, an icon, a navigate
 * button, layout containers and text views for title, charger name, stats, cost, duration, energy
 * and power. The inflate overloads create the tree and pass its root to bind. bind resolves
 * fourteen children by id, checks each for null and only then constructs the object. The root
 * appears twice: as rootView for getRoot, and as cardActiveCharging, which bind takes from the
 * root itself rather than from a lookup.
 */
package hu.quatevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quatevel.app.R;

/**
 * View binding for {@link R.layout#overlay_active_charging}.
 */
public final class OverlayActiveChargingBinding implements ViewBinding {
  /**
   * The overlay's top-level card. bind casts its argument to CardView, which must hold for both
   * this field and cardActiveCharging.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton btnNavigateToCharging;

  /**
   * The same object as rootView, so changes made through either field, such as visibility or
   * elevation, affect the whole overlay.
   */
  @NonNull
  public final CardView cardActiveCharging;

  @NonNull
  public final CardView cardChargingIcon;

  @NonNull
  public final CardView cardNavigateButton;

  @NonNull
  public final ImageView ivChargingIcon;

  /**
   * Typed as ConstraintLayout. If the layout declares a different class under this id, the
   * assignment from findChildViewById in bind fails with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout layoutActiveChargingContent;

  @NonNull
  public final LinearLayout layoutChargingStats;

  @NonNull
  public final LinearLayout layoutStatsCompact;

  @NonNull
  public final TextView tvActiveChargingTitle;

  @NonNull
  public final TextView tvChargerName;

  @NonNull
  public final TextView tvChargingStats;

  @NonNull
  public final TextView tvCostValue;

  @NonNull
  public final TextView tvDurationValue;

  @NonNull
  public final TextView tvEnergyValue;

  @NonNull
  public final TextView tvPowerValue;

  /**
   * Private; bind is the only caller and passes the root in two positions, as rootView and
   * cardActiveCharging.
   */
  private OverlayActiveChargingBinding(@NonNull CardView rootView,
      @NonNull ImageButton btnNavigateToCharging, @NonNull CardView cardActiveCharging,
      @NonNull CardView cardChargingIcon, @NonNull CardView cardNavigateButton,
      @NonNull ImageView ivChargingIcon, @NonNull ConstraintLayout layoutActiveChargingContent,
      @NonNull LinearLayout layoutChargingStats, @NonNull LinearLayout layoutStatsCompact,
      @NonNull TextView tvActiveChargingTitle, @NonNull TextView tvChargerName,
      @NonNull TextView tvChargingStats, @NonNull TextView tvCostValue,
      @NonNull TextView tvDurationValue, @NonNull TextView tvEnergyValue,
      @NonNull TextView tvPowerValue) {
    this.rootView = rootView;
    this.btnNavigateToCharging = btnNavigateToCharging;
    this.cardActiveCharging = cardActiveCharging;
    this.cardChargingIcon = cardChargingIcon;
    this.cardNavigateButton = cardNavigateButton;
    this.ivChargingIcon = ivChargingIcon;
    this.layoutActiveChargingContent = layoutActiveChargingContent;
    this.layoutChargingStats = layoutChargingStats;
    this.layoutStatsCompact = layoutStatsCompact;
    this.tvActiveChargingTitle = tvActiveChargingTitle;
    this.tvChargerName = tvChargerName;
    this.tvChargingStats = tvChargingStats;
    this.tvCostValue = tvCostValue;
    this.tvDurationValue = tvDurationValue;
    this.tvEnergyValue = tvEnergyValue;
    this.tvPowerValue = tvPowerValue;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayActiveChargingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayActiveChargingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout params from that
    // parent. The following branch attaches it only on request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.overlay_active_charging, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayActiveChargingBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and is reported below.
    int id;
    missingId: {
      // First lookup, so a missing btnNavigateToCharging is reported ahead of any other absent
      // child.
      id = R.id.btnNavigateToCharging;
      ImageButton btnNavigateToCharging = ViewBindings.findChildViewById(rootView, id);
      if (btnNavigateToCharging == null) {
        break missingId;
      }

      // Not a lookup: the root view itself serves as cardActiveCharging, so it has no missing-id
      // case, and id still holds R.id.btnNavigateToCharging here.
      CardView cardActiveCharging = (CardView) rootView;

      // From here on, each id is set just before its lookup so a break reports the view that
      // failed. For example, if ivChargingIcon and tvPowerValue are both absent, ivChargingIcon is
      // named.
      id = R.id.cardChargingIcon;
      CardView cardChargingIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardChargingIcon == null) {
        break missingId;
      }

      id = R.id.cardNavigateButton;
      CardView cardNavigateButton = ViewBindings.findChildViewById(rootView, id);
      if (cardNavigateButton == null) {
        break missingId;
      }

      id = R.id.ivChargingIcon;
      ImageView ivChargingIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivChargingIcon == null) {
        break missingId;
      }

      id = R.id.layoutActiveChargingContent;
      ConstraintLayout layoutActiveChargingContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutActiveChargingContent == null) {
        break missingId;
      }

      id = R.id.layoutChargingStats;
      LinearLayout layoutChargingStats = ViewBindings.findChildViewById(rootView, id);
      if (layoutChargingStats == null) {
        break missingId;
      }

      id = R.id.layoutStatsCompact;
      LinearLayout layoutStatsCompact = ViewBindings.findChildViewById(rootView, id);
      if (layoutStatsCompact == null) {
        break missingId;
      }

      id = R.id.tvActiveChargingTitle;
      TextView tvActiveChargingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveChargingTitle == null) {
        break missingId;
      }

      id = R.id.tvChargerName;
      TextView tvChargerName = ViewBindings.findChildViewById(rootView, id);
      if (tvChargerName == null) {
        break missingId;
      }

      // tvChargingStats is required alongside the separate cost, duration, energy and power views;
      // all five must exist for binding to succeed.
      id = R.id.tvChargingStats;
      TextView tvChargingStats = ViewBindings.findChildViewById(rootView, id);
      if (tvChargingStats == null) {
        break missingId;
      }

      id = R.id.tvCostValue;
      TextView tvCostValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCostValue == null) {
        break missingId;
      }

      id = R.id.tvDurationValue;
      TextView tvDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationValue == null) {
        break missingId;
      }

      id = R.id.tvEnergyValue;
      TextView tvEnergyValue = ViewBindings.findChildViewById(rootView, id);
      if (tvEnergyValue == null) {
        break missingId;
      }

      id = R.id.tvPowerValue;
      TextView tvPowerValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerValue == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups returned views; the root is cast to CardView again
      // for rootView.
      return new OverlayActiveChargingBinding((CardView) rootView, btnNavigateToCharging,
          cardActiveCharging, cardChargingIcon, cardNavigateButton, ivChargingIcon,
          layoutActiveChargingContent, layoutChargingStats, layoutStatsCompact,
          tvActiveChargingTitle, tvChargerName, tvChargingStats, tvCostValue, tvDurationValue,
          tvEnergyValue, tvPowerValue);
    }
    // Runs only after a break. getResourceName converts id to a name like package:id/tvCostValue
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
