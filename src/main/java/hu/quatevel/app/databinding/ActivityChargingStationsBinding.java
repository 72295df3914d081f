/*
 * Binds the activity_charging_stations layout to its LinearLayout root and three children: a
 * stations RecyclerView, a no-stations text and a title. inflate produces the view tree and passes
 * its root to bind. bind finds each child by ID in field order and constructs the binding only if
 * all three are found.
 */
package hu.quatevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quatevel.app.R;

public final class ActivityChargingStationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewStations;

  @NonNull
  public final TextView textViewNoStations;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Stores the views without checks; bind ensures they are non-null before calling it.
   */
  private ActivityChargingStationsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerViewStations, @NonNull TextView textViewNoStations,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.recyclerViewStations = recyclerViewStations;
    this.textViewNoStations = textViewNoStations;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChargingStationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChargingStationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root get layout params for it. Passing false for attachToRoot keeps
    // root as the returned view, which is what bind expects.
    View root = inflater.inflate(R.layout.activity_charging_stations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChargingStationsBinding bind(@NonNull View rootView) {
    int id;
    // For example, if textViewNoStations is absent, id holds R.id.textViewNoStations when the
    // break happens. The error then names that view, and textViewTitle is never looked up.
    missingId: {
      id = R.id.recyclerViewStations;
      RecyclerView recyclerViewStations = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewStations == null) {
        break missingId;
      }

      id = R.id.textViewNoStations;
      TextView textViewNoStations = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoStations == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new ActivityChargingStationsBinding((LinearLayout) rootView, recyclerViewStations,
          textViewNoStations, textViewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
