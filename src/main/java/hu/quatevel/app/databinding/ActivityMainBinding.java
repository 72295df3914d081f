/*
 * Inflates activity_main and binds its eight required views. inflate() always inflates without
 * attaching, adds the root to the parent itself if asked, and then hands the root to bind().
 * bind() looks up each id under the root in declaration order, inside a labelled block. The first
 * miss breaks out and throws, naming that id. The root is cast to FrameLayout and the binding
 * built only when every view is found.
 */
package hu.quatevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import hu.quatevel.app.R;

/**
 * Holds the eight views of activity_main that MainActivity uses; bind fails unless all of them
 * exist under the root. The navigation host is looked up by the activity itself.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Returned by getRoot(); typed FrameLayout because bind() casts the root to it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout chargerListPanel;

  @NonNull
  public final RecyclerView chargerListRecyclerView;

  @NonNull
  public final ImageButton closeChargerListButton;

  @NonNull
  public final FloatingActionButton fabChargerList;

  @NonNull
  public final FloatingActionButton fabCompany;

  @NonNull
  public final FloatingActionButton fabHistory;

  @NonNull
  public final FloatingActionButton fabProfile;

  @NonNull
  public final FloatingActionButton fabScanQR;

  /**
   * Private: instances come only from bind(), after every view has been found.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout chargerListPanel,
      @NonNull RecyclerView chargerListRecyclerView, @NonNull ImageButton closeChargerListButton,
      @NonNull FloatingActionButton fabChargerList, @NonNull FloatingActionButton fabCompany,
      @NonNull FloatingActionButton fabHistory, @NonNull FloatingActionButton fabProfile,
      @NonNull FloatingActionButton fabScanQR) {
    this.rootView = rootView;
    this.chargerListPanel = chargerListPanel;
    this.chargerListRecyclerView = chargerListRecyclerView;
    this.closeChargerListButton = closeChargerListButton;
    this.fabChargerList = fabChargerList;
    this.fabCompany = fabCompany;
    this.fabHistory = fabHistory;
    this.fabProfile = fabProfile;
    this.fabScanQR = fabScanQR;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied, since the inflater has no
    // parent to build layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // The parent must be non-null when attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the last id looked up, so the error names the first view not found.
    int id;
    // The block ends only by return or break, so the code after it runs just when a view is
    // missing, with id holding that view's id.
    missingId: {
      id = R.id.chargerListPanel;
      // ViewBindings.findChildViewById searches the root's children, not the root itself, so an id
      // on the root view does not count.
      LinearLayout chargerListPanel = ViewBindings.findChildViewById(rootView, id);
      if (chargerListPanel == null) {
        break missingId;
      }

      id = R.id.chargerListRecyclerView;
      RecyclerView chargerListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (chargerListRecyclerView == null) {
        break missingId;
      }

      id = R.id.closeChargerListButton;
      ImageButton closeChargerListButton = ViewBindings.findChildViewById(rootView, id);
      if (closeChargerListButton == null) {
        break missingId;
      }

      id = R.id.fabChargerList;
      FloatingActionButton fabChargerList = ViewBindings.findChildViewById(rootView, id);
      if (fabChargerList == null) {
        break missingId;
      }

      id = R.id.fabCompany;
      FloatingActionButton fabCompany = ViewBindings.findChildViewById(rootView, id);
      if (fabCompany == null) {
        break missingId;
      }

      id = R.id.fabHistory;
      FloatingActionButton fabHistory = ViewBindings.findChildViewById(rootView, id);
      if (fabHistory == null) {
        break missingId;
      }

      id = R.id.fabProfile;
      FloatingActionButton fabProfile = ViewBindings.findChildViewById(rootView, id);
      if (fabProfile == null) {
        break missingId;
      }

      // Lookup order decides the message: with both chargerListPanel and fabScanQR absent, only
      // chargerListPanel is named.
      id = R.id.fabScanQR;
      FloatingActionButton fabScanQR = ViewBindings.findChildViewById(rootView, id);
      if (fabScanQR == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      return new ActivityMainBinding((FrameLayout) rootView, chargerListPanel,
          chargerListRecyclerView, closeChargerListButton, fabChargerList, fabCompany, fabHistory,
          fabProfile, fabScanQR);
    }
    // getResourceName returns the package:type/entry form, e.g. hu.quatevel.app:id/fabCompany.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
