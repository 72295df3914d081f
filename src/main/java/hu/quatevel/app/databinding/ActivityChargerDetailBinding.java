/*
 * Holds typed references to the views of the activity_charger_detail layout: a ScrollView root
 * with name, location and status text, plus two parallel sets of controls for head 1 and head 2.
 * Callers either inflate the layout, which in turn calls bind, or call bind on a view they already
 * have. bind looks up each child by resource ID and constructs the object only once all fifteen
 * are found, so every public field is non-null for any instance that exists. A missing view ends
 * in an exception that names it.
 */
package hu.quatevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quatevel.app.R;

public final class ActivityChargerDetailBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot, whose return type is narrowed to ScrollView so
   * callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field is assigned once in the constructor and refers to a view found beneath
   * rootView. It stays meaningful only as long as that view hierarchy is in use.
   */
  @NonNull
  public final Button buttonHead1Toggle;

  @NonNull
  public final Button buttonHead2Toggle;

  @NonNull
  public final ImageView imageViewHead1Status;

  @NonNull
  public final ImageView imageViewHead2Status;

  @NonNull
  public final TextView textViewChargerLocation;

  @NonNull
  public final TextView textViewChargerName;

  @NonNull
  public final TextView textViewChargerStatus;

  @NonNull
  public final TextView textViewHead1Power;

  @NonNull
  public final TextView textViewHead1Session;

  @NonNull
  public final TextView textViewHead1Status;

  @NonNull
  public final TextView textViewHead1Type;

  @NonNull
  public final TextView textViewHead2Power;

  @NonNull
  public final TextView textViewHead2Session;

  @NonNull
  public final TextView textViewHead2Status;

  @NonNull
  public final TextView textViewHead2Type;

  /**
   * Private, so bind is the only way in. It stores its arguments without checking them and relies
   * on bind to have rejected nulls.
   */
  private ActivityChargerDetailBinding(@NonNull ScrollView rootView,
      @NonNull Button buttonHead1Toggle, @NonNull Button buttonHead2Toggle,
      @NonNull ImageView imageViewHead1Status, @NonNull ImageView imageViewHead2Status,
      @NonNull TextView textViewChargerLocation, @NonNull TextView textViewChargerName,
      @NonNull TextView textViewChargerStatus, @NonNull TextView textViewHead1Power,
      @NonNull TextView textViewHead1Session, @NonNull TextView textViewHead1Status,
      @NonNull TextView textViewHead1Type, @NonNull TextView textViewHead2Power,
      @NonNull TextView textViewHead2Session, @NonNull TextView textViewHead2Status,
      @NonNull TextView textViewHead2Type) {
    this.rootView = rootView;
    this.buttonHead1Toggle = buttonHead1Toggle;
    this.buttonHead2Toggle = buttonHead2Toggle;
    this.imageViewHead1Status = imageViewHead1Status;
    this.imageViewHead2Status = imageViewHead2Status;
    this.textViewChargerLocation = textViewChargerLocation;
    this.textViewChargerName = textViewChargerName;
    this.textViewChargerStatus = textViewChargerStatus;
    this.textViewHead1Power = textViewHead1Power;
    this.textViewHead1Session = textViewHead1Session;
    this.textViewHead1Status = textViewHead1Status;
    this.textViewHead1Type = textViewHead1Type;
    this.textViewHead2Power = textViewHead2Power;
    this.textViewHead2Session = textViewHead2Session;
    this.textViewHead2Status = textViewHead2Status;
    this.textViewHead2Type = textViewHead2Type;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the inflater has no parent to build layout params from and the root's
   * layout_ attributes are dropped. Use the three-argument form when the parent is known.
   */
  @NonNull
  public static ActivityChargerDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChargerDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when attachToParent is true, so bind still receives
    // the layout root rather than the parent, and the view is added by hand below. Supplying
    // parent here still lets the root pick up layout params suited to that parent.
    View root = inflater.inflate(R.layout.activity_charger_detail, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChargerDetailBinding bind(@NonNull View rootView) {
    // id is updated before every lookup, so when the block is left early it still holds the ID of
    // the view that was not found.
    int id;
    // Lookups run in field order and stop at the first gap. If both textViewHead1Power and
    // textViewHead2Type were missing, only textViewHead1Power would be reported.
    missingId: {
      id = R.id.buttonHead1Toggle;
      Button buttonHead1Toggle = ViewBindings.findChildViewById(rootView, id);
      if (buttonHead1Toggle == null) {
        break missingId;
      }

      id = R.id.buttonHead2Toggle;
      Button buttonHead2Toggle = ViewBindings.findChildViewById(rootView, id);
      if (buttonHead2Toggle == null) {
        break missingId;
      }

      id = R.id.imageViewHead1Status;
      ImageView imageViewHead1Status = ViewBindings.findChildViewById(rootView, id);
      if (imageViewHead1Status == null) {
        break missingId;
      }

      id = R.id.imageViewHead2Status;
      ImageView imageViewHead2Status = ViewBindings.findChildViewById(rootView, id);
      if (imageViewHead2Status == null) {
        break missingId;
      }

      id = R.id.textViewChargerLocation;
      TextView textViewChargerLocation = ViewBindings.findChildViewById(rootView, id);
      if (textViewChargerLocation == null) {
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

      id = R.id.textViewHead1Power;
      TextView textViewHead1Power = ViewBindings.findChildViewById(rootView, id);
      if (textViewHead1Power == null) {
        break missingId;
      }

      id = R.id.textViewHead1Session;
      TextView textViewHead1Session = ViewBindings.findChildViewById(rootView, id);
      if (textViewHead1Session == null) {
        break missingId;
      }

      id = R.id.textViewHead1Status;
      TextView textViewHead1Status = ViewBindings.findChildViewById(rootView, id);
      if (textViewHead1Status == null) {
        break missingId;
      }

      id = R.id.textViewHead1Type;
      TextView textViewHead1Type = ViewBindings.findChildViewById(rootView, id);
      if (textViewHead1Type == null) {
        break missingId;
      }

      id = R.id.textViewHead2Power;
      TextView textViewHead2Power = ViewBindings.findChildViewById(rootView, id);
      if (textViewHead2Power == null) {
        break missingId;
      }

      id = R.id.textViewHead2Session;
      TextView textViewHead2Session = ViewBindings.findChildViewById(rootView, id);
      if (textViewHead2Session == null) {
        break missingId;
      }

      id = R.id.textViewHead2Status;
      TextView textViewHead2Status = ViewBindings.findChildViewById(rootView, id);
      if (textViewHead2Status == null) {
        break missingId;
      }

      id = R.id.textViewHead2Type;
      TextView textViewHead2Type = ViewBindings.findChildViewById(rootView, id);
      if (textViewHead2Type == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed. The cast assumes the layout root is a
      // ScrollView; a root of another type makes it throw ClassCastException.
      return new ActivityChargerDetailBinding((ScrollView) rootView, buttonHead1Toggle,
          buttonHead2Toggle, imageViewHead1Status, imageViewHead2Status, textViewChargerLocation,
          textViewChargerName, textViewChargerStatus, textViewHead1Power, textViewHead1Session,
          textViewHead1Status, textViewHead1Type, textViewHead2Power, textViewHead2Session,
          textViewHead2Status, textViewHead2Type);
    }
    // Reports the resource name rather than the raw number, e.g.
    // hu.quatevel.app:id/textViewHead2Type.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is an unchecked NullPointerException, so callers of bind are not forced to
    // handle it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
