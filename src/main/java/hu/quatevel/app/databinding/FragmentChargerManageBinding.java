/*
 * Binds the charger management screen layout, whose root is a ConstraintLayout, into final typed
 * fields. inflate builds R.layout.fragment_charger_manage and always ends in bind. bind looks up
 * each listed id in turn and constructs the binding only when all of them resolve. A missing view
 * ends the process with a NullPointerException naming that id, so a half-filled binding can never
 * exist.
 */
package hu.quatevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quatevel.app.R;

public final class FragmentChargerManageBinding implements ViewBinding {
  /**
   * The ConstraintLayout that bind received. getRoot returns it, and it is what gets attached to a
   * parent or returned to a fragment host.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnOpenActiveCharging;

  @NonNull
  public final Button btnStartCharging;

  @NonNull
  public final Button btnStopCharging;

  /**
   * A plain CardView here, while the dialog binding declares the same id name as MaterialCardView.
   * Each binding's field type must match the view in its own layout, or bind throws
   * ClassCastException.
   */
  @NonNull
  public final CardView cardActiveCharging;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout rowMeta;

  @NonNull
  public final Spinner spinnerConnectors;

  @NonNull
  public final TextView tvActiveInfo;

  @NonNull
  public final TextView tvChargerAddress;

  @NonNull
  public final TextView tvChargerName;

  @NonNull
  public final TextView tvChargerPower;

  @NonNull
  public final TextView tvChargerPrice;

  @NonNull
  public final TextView tvChargerStatus;

  @NonNull
  public final TextView tvConnectorLabel;

  private FragmentChargerManageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnBack, @NonNull Button btnOpenActiveCharging,
      @NonNull Button btnStartCharging, @NonNull Button btnStopCharging,
      @NonNull CardView cardActiveCharging, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout rowMeta, @NonNull Spinner spinnerConnectors,
      @NonNull TextView tvActiveInfo, @NonNull TextView tvChargerAddress,
      @NonNull TextView tvChargerName, @NonNull TextView tvChargerPower,
      @NonNull TextView tvChargerPrice, @NonNull TextView tvChargerStatus,
      @NonNull TextView tvConnectorLabel) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnOpenActiveCharging = btnOpenActiveCharging;
    this.btnStartCharging = btnStartCharging;
    this.btnStopCharging = btnStopCharging;
    this.cardActiveCharging = cardActiveCharging;
    this.progressBar = progressBar;
    this.rowMeta = rowMeta;
    this.spinnerConnectors = spinnerConnectors;
    this.tvActiveInfo = tvActiveInfo;
    this.tvChargerAddress = tvChargerAddress;
    this.tvChargerName = tvChargerName;
    this.tvChargerPower = tvChargerPower;
    this.tvChargerPrice = tvChargerPrice;
    this.tvChargerStatus = tvChargerStatus;
    this.tvConnectorLabel = tvConnectorLabel;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower ConstraintLayout return type.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attaching. The returned root then
   * carries no parent-derived layout params.
   */
  @NonNull
  public static FragmentChargerManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told never to attach; attaching happens by hand below. With attachToParent
   * true, parent must be non-null or addView throws NullPointerException.
   */
  @NonNull
  public static FragmentChargerManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_charger_manage, parent, false);
    if (attachToParent) {
      // Attaching after inflation keeps the value passed to bind the layout's own root. inflate
      // would return the parent if it did the attaching itself.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, because of the cast before the return, and must contain
   * every id looked up below.
   */
  @NonNull
  public static FragmentChargerManageBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the error path with
    // id still holding the failed lookup.
    missingId: {
      // Ids are checked alphabetically and the first miss wins. If rowMeta and tvConnectorLabel
      // were both absent, only rowMeta is reported.
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnOpenActiveCharging;
      Button btnOpenActiveCharging = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenActiveCharging == null) {
        break missingId;
      }

      id = R.id.btnStartCharging;
      Button btnStartCharging = ViewBindings.findChildViewById(rootView, id);
      if (btnStartCharging == null) {
        break missingId;
      }

      id = R.id.btnStopCharging;
      Button btnStopCharging = ViewBindings.findChildViewById(rootView, id);
      if (btnStopCharging == null) {
        break missingId;
      }

      id = R.id.cardActiveCharging;
      CardView cardActiveCharging = ViewBindings.findChildViewById(rootView, id);
      if (cardActiveCharging == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rowMeta;
      LinearLayout rowMeta = ViewBindings.findChildViewById(rootView, id);
      if (rowMeta == null) {
        break missingId;
      }

      id = R.id.spinnerConnectors;
      Spinner spinnerConnectors = ViewBindings.findChildViewById(rootView, id);
      if (spinnerConnectors == null) {
        break missingId;
      }

      id = R.id.tvActiveInfo;
      TextView tvActiveInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveInfo == null) {
        break missingId;
      }

      id = R.id.tvChargerAddress;
      TextView tvChargerAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvChargerAddress == null) {
        break missingId;
      }

      id = R.id.tvChargerName;
      TextView tvChargerName = ViewBindings.findChildViewById(rootView, id);
      if (tvChargerName == null) {
        break missingId;
      }

      id = R.id.tvChargerPower;
      TextView tvChargerPower = ViewBindings.findChildViewById(rootView, id);
      if (tvChargerPower == null) {
        break missingId;
      }

      id = R.id.tvChargerPrice;
      TextView tvChargerPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvChargerPrice == null) {
        break missingId;
      }

      id = R.id.tvChargerStatus;
      TextView tvChargerStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvChargerStatus == null) {
        break missingId;
      }

      id = R.id.tvConnectorLabel;
      TextView tvConnectorLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectorLabel == null) {
        break missingId;
      }

      return new FragmentChargerManageBinding((ConstraintLayout) rootView, btnBack,
          btnOpenActiveCharging, btnStartCharging, btnStopCharging, cardActiveCharging, progressBar,
          rowMeta, spinnerConnectors, tvActiveInfo, tvChargerAddress, tvChargerName, tvChargerPower,
          tvChargerPrice, tvChargerStatus, tvConnectorLabel);
    }
    // getResourceName gives the package:type/entry form of the id, so the message reads like
    // id/rowMeta instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a layout that lost a view fails immediately on inflate or bind, not
    // later at first field use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
