/*
 * Exposes the item_connector_simple layout, whose root is a LinearLayout, as four non-null text
 * view fields: connector id, power, status and type. getRoot returns that root typed as
 * LinearLayout. Creation always passes through bind, since the constructor is private and both
 * inflate overloads end in it. bind checks the four ids in order and either builds the object or
 * throws naming the first absent one.
 */
package hu.quatevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quatevel.app.R;

/**
 * View binding for {@link R.layout#item_connector_simple}.
 */
public final class ItemConnectorSimpleBinding implements ViewBinding {
  /**
   * bind casts its argument to LinearLayout, so the layout's top element must be one or binding
   * throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewConnectorId;

  @NonNull
  public final TextView textViewConnectorPower;

  @NonNull
  public final TextView textViewConnectorStatus;

  @NonNull
  public final TextView textViewConnectorType;

  /**
   * Only bind calls this, after confirming every argument is non-null.
   */
  private ItemConnectorSimpleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textViewConnectorId, @NonNull TextView textViewConnectorPower,
      @NonNull TextView textViewConnectorStatus, @NonNull TextView textViewConnectorType) {
    this.rootView = rootView;
    this.textViewConnectorId = textViewConnectorId;
    this.textViewConnectorPower = textViewConnectorPower;
    this.textViewConnectorStatus = textViewConnectorStatus;
    this.textViewConnectorType = textViewConnectorType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConnectorSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConnectorSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params for the root. The root is added only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_connector_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConnectorSimpleBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and is reported below.
    int id;
    missingId: {
      // Checked first. With both textViewConnectorId and textViewConnectorType absent, the
      // reported name ends in id/textViewConnectorId.
      id = R.id.textViewConnectorId;
      TextView textViewConnectorId = ViewBindings.findChildViewById(rootView, id);
      if (textViewConnectorId == null) {
        break missingId;
      }

      id = R.id.textViewConnectorPower;
      TextView textViewConnectorPower = ViewBindings.findChildViewById(rootView, id);
      if (textViewConnectorPower == null) {
        break missingId;
      }

      id = R.id.textViewConnectorStatus;
      TextView textViewConnectorStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewConnectorStatus == null) {
        break missingId;
      }

      id = R.id.textViewConnectorType;
      TextView textViewConnectorType = ViewBindings.findChildViewById(rootView, id);
      if (textViewConnectorType == null) {
        break missingId;
      }

      return new ItemConnectorSimpleBinding((LinearLayout) rootView, textViewConnectorId,
          textViewConnectorPower, textViewConnectorStatus, textViewConnectorType);
    }
    // The exception text joins a fixed prefix with the resource name of the failing id, for
    // example ending in id/textViewConnectorStatus.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
