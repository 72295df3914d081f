/*
 * Exposes the item_connector card's action button and three text views as non-null fields. Either
 * inflate overload builds the tree and passes its root to bind. bind looks up the four children by
 * id and constructs the object only when all exist; otherwise it throws with the missing id's
 * name.
 */
package hu.quatevel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import hu.quatevel.app.R;

/**
 * View binding for {@link R.layout#item_connector}.
 */
public final class ItemConnectorBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root it is given to MaterialCardView, so binding a view of
   * another class throws ClassCastException.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Looked up first, so if it is absent its id is the one reported, even when text views are
   * missing too.
   */
  @NonNull
  public final MaterialButton btnAction;

  @NonNull
  public final TextView tvConnectorNumber;

  @NonNull
  public final TextView tvConnectorType;

  @NonNull
  public final TextView tvStatus;

  private ItemConnectorBinding(@NonNull MaterialCardView rootView, @NonNull MaterialButton btnAction,
      @NonNull TextView tvConnectorNumber, @NonNull TextView tvConnectorType,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.tvConnectorNumber = tvConnectorNumber;
    this.tvConnectorType = tvConnectorType;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConnectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating into a null parent without attaching; the root then carries no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConnectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails at addView, so callers that attach must pass
    // the container.
    View root = inflater.inflate(R.layout.item_connector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConnectorBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and is reported below.
    int id;
    missingId: {
      id = R.id.btnAction;
      MaterialButton btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.tvConnectorNumber;
      TextView tvConnectorNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectorNumber == null) {
        break missingId;
      }

      id = R.id.tvConnectorType;
      TextView tvConnectorType = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectorType == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      return new ItemConnectorBinding((MaterialCardView) rootView, btnAction, tvConnectorNumber,
          tvConnectorType, tvStatus);
    }
    // getResourceName throws Resources.NotFoundException if the id has no name, in place of the
    // NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
