/*
 * Binds the activity_company_dashboard layout, whose root is a LinearLayout, to nine typed views:
 * a progress bar, two RecyclerViews for charging history and sub-users, a SearchView, a TabLayout,
 * three text fields for the company name and user counts, and a MaterialToolbar. Callers go
 * through inflate or bind; inflate creates the tree and calls bind. bind looks up each child by ID
 * and builds the object only when all nine exist. A missing view ends in a NullPointerException
 * carrying its resource name, so an instance never holds a null field.
 */
package hu.quatevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

import hu.quatevel.app.R;

public final class ActivityCompanyDashboardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerViewChargingHistory;

  @NonNull
  public final RecyclerView recyclerViewSubUsers;

  /**
   * This is the AppCompat SearchView, not android.widget.SearchView, so code that uses it must
   * work with the androidx type.
   */
  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView textViewCompanyName;

  @NonNull
  public final TextView textViewSubUserCount;

  @NonNull
  public final TextView textViewTotalUsers;

  /**
   * Typed as the Material library's MaterialToolbar, unlike the AppCompat Toolbar field in the
   * charger list binding.
   */
  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityCompanyDashboardBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerViewChargingHistory,
      @NonNull RecyclerView recyclerViewSubUsers, @NonNull SearchView searchView,
      @NonNull TabLayout tabLayout, @NonNull TextView textViewCompanyName,
      @NonNull TextView textViewSubUserCount, @NonNull TextView textViewTotalUsers,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.recyclerViewChargingHistory = recyclerViewChargingHistory;
    this.recyclerViewSubUsers = recyclerViewSubUsers;
    this.searchView = searchView;
    this.tabLayout = tabLayout;
    this.textViewCompanyName = textViewCompanyName;
    this.textViewSubUserCount = textViewSubUserCount;
    this.textViewTotalUsers = textViewTotalUsers;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCompanyDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCompanyDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for layout params but does not attach, so root is the layout root.
    // Attaching happens below and requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_company_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCompanyDashboardBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first miss, with id left set to that view. A
    // layout missing tabLayout would throw before textViewCompanyName or toolbar are checked.
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerViewChargingHistory;
      RecyclerView recyclerViewChargingHistory = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewChargingHistory == null) {
        break missingId;
      }

      id = R.id.recyclerViewSubUsers;
      RecyclerView recyclerViewSubUsers = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSubUsers == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.textViewCompanyName;
      TextView textViewCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (textViewCompanyName == null) {
        break missingId;
      }

      id = R.id.textViewSubUserCount;
      TextView textViewSubUserCount = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubUserCount == null) {
        break missingId;
      }

      id = R.id.textViewTotalUsers;
      TextView textViewTotalUsers = ViewBindings.findChildViewById(rootView, id);
      if (textViewTotalUsers == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException at this cast.
      return new ActivityCompanyDashboardBinding((LinearLayout) rootView, progressBar,
          recyclerViewChargingHistory, recyclerViewSubUsers, searchView, tabLayout,
          textViewCompanyName, textViewSubUserCount, textViewTotalUsers, toolbar);
    }
    // getResourceName gives the package-qualified name, which goes into the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
