/*
 * Holds typed references to the views of the charger detail dialog layout, whose root is a
 * MaterialCardView. Callers get an instance from inflate, which builds the tree from
 * R.layout.dialog_charger_detail and passes its root to bind, or they call bind on a tree inflated
 * elsewhere. bind resolves each child view by id in a fixed order. It either returns a binding
 * with every field set or throws on the first view it cannot find. The fields never change after
 * construction, so one binding stays tied to the single view tree it was built from.
 */
package hu.quatevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import hu.quatevel.app.R;

public final class DialogChargerDetailBinding implements ViewBinding {
  /**
   * The top of the tree. It is the same object bind received, narrowed to MaterialCardView, and
   * getRoot hands it back so the caller can place it in a window or container.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final LinearLayout btnNavigate;

  /**
   * Declared as MaterialCardView. If the view with this id in the layout is not one, the typed
   * assignment in bind throws ClassCastException instead of returning null.
   */
  @NonNull
  public final MaterialCardView cardActiveCharging;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvConnectors;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvChargerName;

  @NonNull
  public final TextView tvChargerStatus;

  @NonNull
  public final TextView tvCurrentAmpere;

  @NonNull
  public final TextView tvCurrentPower;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvEstimatedCost;

  @NonNull
  public final TextView tvPower;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPricePerKwh;

  @NonNull
  public final TextView tvRealDataIndicator;

  @NonNull
  public final TextView tvTotalEnergy;

  @NonNull
  public final TextView tvType;

  @NonNull
  public final TextView tvVoltage;

  private DialogChargerDetailBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton btnClose, @NonNull LinearLayout btnNavigate,
      @NonNull MaterialCardView cardActiveCharging, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvConnectors, @NonNull TextView tvAddress,
      @NonNull TextView tvChargerName, @NonNull TextView tvChargerStatus,
      @NonNull TextView tvCurrentAmpere, @NonNull TextView tvCurrentPower,
      @NonNull TextView tvDuration, @NonNull TextView tvEstimatedCost, @NonNull TextView tvPower,
      @NonNull TextView tvPrice, @NonNull TextView tvPricePerKwh,
      @NonNull TextView tvRealDataIndicator, @NonNull TextView tvTotalEnergy,
      @NonNull TextView tvType, @NonNull TextView tvVoltage) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnNavigate = btnNavigate;
    this.cardActiveCharging = cardActiveCharging;
    this.progressBar = progressBar;
    this.rvConnectors = rvConnectors;
    this.tvAddress = tvAddress;
    this.tvChargerName = tvChargerName;
    this.tvChargerStatus = tvChargerStatus;
    this.tvCurrentAmpere = tvCurrentAmpere;
    this.tvCurrentPower = tvCurrentPower;
    this.tvDuration = tvDuration;
    this.tvEstimatedCost = tvEstimatedCost;
    this.tvPower = tvPower;
    this.tvPrice = tvPrice;
    this.tvPricePerKwh = tvPricePerKwh;
    this.tvRealDataIndicator = tvRealDataIndicator;
    this.tvTotalEnergy = tvTotalEnergy;
    this.tvType = tvType;
    this.tvVoltage = tvVoltage;
  }

  /**
   * This covariant override of ViewBinding.getRoot returns the card type, so callers can use card
   * methods without casting.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attaching. The root therefore gets no layout params from a container,
   * and the caller must add it somewhere itself.
   */
  @NonNull
  public static DialogChargerDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params during inflation, because inflate is always told not to
   * attach. If attachToParent is true and parent is null, addView throws NullPointerException.
   */
  @NonNull
  public static DialogChargerDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_charger_detail, parent, false);
    if (attachToParent) {
      // The root is attached by hand after inflation. Asking inflate to attach would make it
      // return the parent, and bind would then receive the wrong root.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree carries these ids. The cast before the return also requires
   * rootView itself to be a MaterialCardView, otherwise it throws ClassCastException.
   */
  @NonNull
  public static DialogChargerDetailBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // The labeled block works as a forward jump. A null lookup breaks to the error code below, and
    // only a pass with no misses reaches the return inside.
    missingId: {
      // Lookups run in alphabetical id order and stop at the first miss. If tvPrice and tvType
      // were both absent, the error names tvPrice and tvType is never checked.
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnNavigate;
      LinearLayout btnNavigate = ViewBindings.findChildViewById(rootView, id);
      if (btnNavigate == null) {
        break missingId;
      }

      id = R.id.cardActiveCharging;
      MaterialCardView cardActiveCharging = ViewBindings.findChildViewById(rootView, id);
      if (cardActiveCharging == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvConnectors;
      RecyclerView rvConnectors = ViewBindings.findChildViewById(rootView, id);
      if (rvConnectors == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvChargerName;
      TextView tvChargerName = ViewBindings.findChildViewById(rootView, id);
      if (tvChargerName == null) {
        break missingId;
      }

      id = R.id.tvChargerStatus;
      TextView tvChargerStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvChargerStatus == null) {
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

      id = R.id.tvPower;
      TextView tvPower = ViewBindings.findChildViewById(rootView, id);
      if (tvPower == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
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

      id = R.id.tvTotalEnergy;
      TextView tvTotalEnergy = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalEnergy == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      id = R.id.tvVoltage;
      TextView tvVoltage = ViewBindings.findChildViewById(rootView, id);
      if (tvVoltage == null) {
        break missingId;
      }

      return new DialogChargerDetailBinding((MaterialCardView) rootView, btnClose, btnNavigate,
          cardActiveCharging, progressBar, rvConnectors, tvAddress, tvChargerName, tvChargerStatus,
          tvCurrentAmpere, tvCurrentPower, tvDuration, tvEstimatedCost, tvPower, tvPrice,
          tvPricePerKwh, tvRealDataIndicator, tvTotalEnergy, tvType, tvVoltage);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message ends
    // in something like id/tvPrice rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces at bind or inflate time rather than later, when a field would be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
