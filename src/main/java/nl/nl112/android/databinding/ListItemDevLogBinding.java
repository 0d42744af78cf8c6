/*
 * Gives typed access to the two TextViews of the list_item_dev_log layout, so callers do not look
 * views up by id themselves. Both inflate overloads hand the inflated root to bind. bind finds
 * each required child, stops at the first one that is absent, and otherwise builds an immutable
 * holder whose getRoot returns the LinearLayout root.
 */
package nl.nl112.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.nl112.android.R;

public final class ListItemDevLogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView logDetails;

  @NonNull
  public final TextView logMessage;

  private ListItemDevLogBinding(@NonNull LinearLayout rootView, @NonNull TextView logDetails,
      @NonNull TextView logMessage) {
    this.rootView = rootView;
    this.logDetails = logDetails;
    this.logMessage = logMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDevLogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDevLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params, and attaching
    // happens separately below; attachToParent true with a null parent ends in a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.list_item_dev_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDevLogBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends every failed lookup to one error path, and id still holds the id
    // just tried, so the message names the first missing view in lookup order: log_details before
    // log_message.
    missingId: {
      id = R.id.log_details;
      TextView logDetails = ViewBindings.findChildViewById(rootView, id);
      if (logDetails == null) {
        break missingId;
      }

      id = R.id.log_message;
      TextView logMessage = ViewBindings.findChildViewById(rootView, id);
      if (logMessage == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type fails here
      // with ClassCastException.
      return new ListItemDevLogBinding((LinearLayout) rootView, logDetails, logMessage);
    }
    // getResourceName turns the numeric id into its package:type/name text for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
