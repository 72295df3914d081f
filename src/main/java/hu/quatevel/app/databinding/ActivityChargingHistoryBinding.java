/*
 * Binds the activity_charging_history layout, with a LinearLayout root, to six typed views: a
 * refresh button, a progress bar, the sessions list and three text fields for session count, total
 * cost and total energy. Instances come only from bind, either directly or through inflate. bind
 * refuses to build one unless every view is present, so each field is non-null.
 */
package hu.quatevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quatevel.app.R;

public final class ActivityChargingHistoryBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout; every public field is a view found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonRefresh;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerViewSessions;

  @NonNull
  public final TextView textViewSessionCount;

  @NonNull
  public final TextView textViewTotalCost;

  @NonNull
  public final TextView textViewTotalEnergy;

  /**
   * Only bind calls this, and only after checking each argument for null.
   */
  private ActivityChargingHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonRefresh, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerViewSessions, @NonNull TextView textViewSessionCount,
      @NonNull TextView textViewTotalCost, @NonNull TextView textViewTotalEnergy) {
    this.rootView = rootView;
    this.buttonRefresh = buttonRefresh;
    this.progressBar = progressBar;
    this.recyclerViewSessions = recyclerViewSessions;
    this.textViewSessionCount = textViewSessionCount;
    this.textViewTotalCost = textViewTotalCost;
    this.textViewTotalEnergy = textViewTotalEnergy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, which leaves the caller to place getRoot() in a
   * hierarchy, for example through setContentView.
   */
  @NonNull
  public static ActivityChargingHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChargingHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the return value is the layout root, which bind requires.
    // attachToParent is honoured by the addView call below, which throws if parent is null.
    View root = inflater.inflate(R.layout.activity_charging_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChargingHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its ID in id before searching, so breaking out of this block carries the
    // first missing view's ID to the error path.
    missingId: {
      id = R.id.buttonRefresh;
      Button buttonRefresh = ViewBindings.findChildViewById(rootView, id);
      if (buttonRefresh == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerViewSessions;
      RecyclerView recyclerViewSessions = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSessions == null) {
        break missingId;
      }

      id = R.id.textViewSessionCount;
      TextView textViewSessionCount = ViewBindings.findChildViewById(rootView, id);
      if (textViewSessionCount == null) {
        break missingId;
      }

      id = R.id.textViewTotalCost;
      TextView textViewTotalCost = ViewBindings.findChildViewById(rootView, id);
      if (textViewTotalCost == null) {
        break missingId;
      }

      id = R.id.textViewTotalEnergy;
      TextView textViewTotalEnergy = ViewBindings.findChildViewById(rootView, id);
      if (textViewTotalEnergy == null) {
        break missingId;
      }

      return new ActivityChargingHistoryBinding((LinearLayout) rootView, buttonRefresh, progressBar,
          recyclerViewSessions, textViewSessionCount, textViewTotalCost, textViewTotalEnergy);
    }
    // The message is built with concat, giving "Missing required view with ID: " followed by the
    // resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
