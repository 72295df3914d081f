/*
 * Gives typed access to the views of the charging screen layout, rooted in a ConstraintLayout.
 * That layout holds both a scrolling area for an active session (layoutActiveCharging) and a
 * separate layout for no session (layoutNoCharging). Both inflate overloads build
 * R.layout.fragment_charging and pass the resulting root to bind. bind fills local variables one
 * id at a time and builds the binding only after the last lookup succeeds. Each field is final and
 * non-null once set, and any missing view raises a NullPointerException that names its id.
 */
package hu.quatevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import hu.quatevel.app.R;

public final class FragmentChargingBinding implements ViewBinding {
  /**
   * The view bind was given, kept as ConstraintLayout and returned unchanged by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  /**
   * A MaterialButton rather than a plain Button. If the layout's view with this id is a different
   * class, the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final MaterialButton btnStopCharging;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView ivConnectionStatus;

  /**
   * A ScrollView, unlike the LinearLayout used for layoutNoCharging. Both types must match the
   * layout's views for bind to succeed.
   */
  @NonNull
  public final ScrollView layoutActiveCharging;

  @NonNull
  public final LinearLayout layoutNoCharging;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvChargerName;

  @NonNull
  public final TextView tvConnector;

  @NonNull
  public final TextView tvCurrentAmpere;

  @NonNull
  public final TextView tvCurrentPower;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvEstimatedCost;

  @NonNull
  public final TextView tvPricePerKwh;

  @NonNull
  public final TextView tvRealDataIndicator;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvSummary;

  @NonNull
  public final TextView tvTemperature;

  @NonNull
  public final TextView tvTotalEnergy;

  @NonNull
  public final TextView tvTransactionId;

  @NonNull
  public final TextView tvVoltage;

  /**
   * The constructor is private and called only from bind once every lookup returned non-null. It
   * stores each view without checking, relying on bind having done so.
   */
  private FragmentChargingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnBack, @NonNull MaterialButton btnStopCharging,
      @NonNull LinearLayout contentLayout, @NonNull ImageView ivConnectionStatus,
      @NonNull ScrollView layoutActiveCharging, @NonNull LinearLayout layoutNoCharging,
      @NonNull ProgressBar progressBar, @NonNull TextView tvChargerName,
      @NonNull TextView tvConnector, @NonNull TextView tvCurrentAmpere,
      @NonNull TextView tvCurrentPower, @NonNull TextView tvDuration,
      @NonNull TextView tvEstimatedCost, @NonNull TextView tvPricePerKwh,
      @NonNull TextView tvRealDataIndicator, @NonNull TextView tvStatus,
      @NonNull TextView tvSummary, @NonNull TextView tvTemperature, @NonNull TextView tvTotalEnergy,
      @NonNull TextView tvTransactionId, @NonNull TextView tvVoltage) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnStopCharging = btnStopCharging;
    this.contentLayout = contentLayout;
    this.ivConnectionStatus = ivConnectionStatus;
    this.layoutActiveCharging = layoutActiveCharging;
    this.layoutNoCharging = layoutNoCharging;
    this.progressBar = progressBar;
    this.tvChargerName = tvChargerName;
    this.tvConnector = tvConnector;
    this.tvCurrentAmpere = tvCurrentAmpere;
    this.tvCurrentPower = tvCurrentPower;
    this.tvDuration = tvDuration;
    this.tvEstimatedCost = tvEstimatedCost;
    this.tvPricePerKwh = tvPricePerKwh;
    this.tvRealDataIndicator = tvRealDataIndicator;
    this.tvStatus = tvStatus;
    this.tvSummary = tvSummary;
    this.tvTemperature = tvTemperature;
    this.tvTotalEnergy = tvTotalEnergy;
    this.tvTransactionId = tvTransactionId;
    this.tvVoltage = tvVoltage;
  }

  /**
   * Narrows ViewBinding.getRoot to ConstraintLayout, so callers need no cast to use constraint
   * layout methods on the root.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, leaving the root detached and without
   * layout params from any container.
   */
  @NonNull
  public static FragmentChargingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent serves two roles: it provides layout params while inflating, and it receives the root
   * only when attachToParent is true. A null parent with attachToParent true throws
   * NullPointerException at addView.
   */
  @NonNull
  public static FragmentChargingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's own root, which is exactly what bind needs.
    // Attaching here would instead return parent.
    View root = inflater.inflate(R.layout.fragment_charging, parent, false);
    if (attachToParent) {
      // The root is added only after inflation, and bind still receives the layout root whichever
      // way attachToParent is set.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also bind a tree inflated elsewhere, provided the tree contains every id below and
   * rootView itself is a ConstraintLayout. Otherwise the final cast throws ClassCastException.
   */
  @NonNull
  public static FragmentChargingBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // A labeled block used as a forward jump. Each null check breaks to the code after the block,
    // so reaching the return proves all lookups succeeded.
    missingId: {
      // The order is alphabetical by id name, and lookups stop at the first absent view. With both
      // tvSummary and tvVoltage absent, the message names tvSummary.
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnStopCharging;
      MaterialButton btnStopCharging = ViewBindings.findChildViewById(rootView, id);
      if (btnStopCharging == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.ivConnectionStatus;
      ImageView ivConnectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectionStatus == null) {
        break missingId;
      }

      id = R.id.layoutActiveCharging;
      ScrollView layoutActiveCharging = ViewBindings.findChildViewById(rootView, id);
      if (layoutActiveCharging == null) {
        break missingId;
      }

      id = R.id.layoutNoCharging;
      LinearLayout layoutNoCharging = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoCharging == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvChargerName;
      TextView tvChargerName = ViewBindings.findChildViewById(rootView, id);
      if (tvChargerName == null) {
        break missingId;
      }

      id = R.id.tvConnector;
      TextView tvConnector = ViewBindings.findChildViewById(rootView, id);
      if (tvConnector == null) {
        break missingId;
      }

      id = R.id.tvCurrentAmpere;
      TextView tvCurrentAmpere = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentAmpere == null) {
        break missingId;
      }

      id = R.id.tvCurrentPower;
      TextView tvCurrentPower = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPower == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvEstimatedCost;
      TextView tvEstimatedCost = ViewBindings.findChildViewById(rootView, id);
      if (tvEstimatedCost == null) {
        break missingId;
      }

      id = R.id.tvPricePerKwh;
      TextView tvPricePerKwh = ViewBindings.findChildViewById(rootView, id);
      if (tvPricePerKwh == null) {
        break missingId;
      }

      id = R.id.tvRealDataIndicator;
      TextView tvRealDataIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvRealDataIndicator == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvSummary;
      TextView tvSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSummary == null) {
        break missingId;
      }

      id = R.id.tvTemperature;
      TextView tvTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperature == null) {
        break missingId;
      }

      id = R.id.tvTotalEnergy;
      TextView tvTotalEnergy = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalEnergy == null) {
        break missingId;
      }

      id = R.id.tvTransactionId;
      TextView tvTransactionId = ViewBindings.findChildViewById(rootView, id);
      if (tvTransactionId == null) {
        break missingId;
      }

      id = R.id.tvVoltage;
      TextView tvVoltage = ViewBindings.findChildViewById(rootView, id);
      if (tvVoltage == null) {
        break missingId;
      }

      return new FragmentChargingBinding((ConstraintLayout) rootView, btnBack, btnStopCharging,
          contentLayout, ivConnectionStatus, layoutActiveCharging, layoutNoCharging, progressBar,
          tvChargerName, tvConnector, tvCurrentAmpere, tvCurrentPower, tvDuration, tvEstimatedCost,
          tvPricePerKwh, tvRealDataIndicator, tvStatus, tvSummary, tvTemperature, tvTotalEnergy,
          tvTransactionId, tvVoltage);
    }
    // getResourceName maps the int id to its package:type/entry name, giving a message that ends
    // like id/tvSummary rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception escapes from bind and the inflate overloads alike, so a layout missing any
    // view fails as soon as it is bound.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
