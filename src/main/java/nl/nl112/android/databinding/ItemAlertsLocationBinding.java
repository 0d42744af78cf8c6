/*
 * Wraps an inflated alerts-location row: a LinearLayout root holding two TextViews, exposed as
 * final fields so callers need no id lookups. Both inflate overloads end in bind, which resolves
 * each child by id and builds the instance through the private constructor. A view inflated
 * elsewhere can be passed to bind directly.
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

public final class ItemAlertsLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView locationSubtitle;

  @NonNull
  public final TextView locationTitle;

  private ItemAlertsLocationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView locationSubtitle, @NonNull TextView locationTitle) {
    this.rootView = rootView;
    this.locationSubtitle = locationSubtitle;
    this.locationTitle = locationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAlertsLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlertsLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToParent false so the inflater can give the root the
    // parent's layout params without attaching it. Attaching is then done once, by the addView
    // below. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.item_alerts_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlertsLocationBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.location_subtitle;
      TextView locationSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (locationSubtitle == null) {
        break missingId;
      }

      id = R.id.location_title;
      TextView locationTitle = ViewBindings.findChildViewById(rootView, id);
      if (locationTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here, even though both children were found.
      return new ItemAlertsLocationBinding((LinearLayout) rootView, locationSubtitle,
          locationTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
