/*
 * Binds the item_alerts_header layout, a MaterialCardView root with a header icon, an info icon
 * and a title, to typed fields. Both inflate overloads end in bind. bind checks the three ids in
 * order and returns the binding only when all are present, otherwise throwing with the name of the
 * first missing id.
 */
package nl.nl112.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import nl.nl112.android.R;

/**
 * getRoot returns the MaterialCardView, so callers style or click the whole header card through
 * it.
 */
public final class ItemAlertsHeaderBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView headerIcon;

  @NonNull
  public final ImageView headerInfoIcon;

  @NonNull
  public final TextView headerTitle;

  private ItemAlertsHeaderBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView headerIcon, @NonNull ImageView headerInfoIcon,
      @NonNull TextView headerTitle) {
    this.rootView = rootView;
    this.headerIcon = headerIcon;
    this.headerInfoIcon = headerInfoIcon;
    this.headerTitle = headerTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAlertsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlertsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added to parent afterwards if attachToParent is true, in
    // which case parent must not be null.
    View root = inflater.inflate(R.layout.item_alerts_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlertsHeaderBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be named.
    int id;
    // Lookups go header_icon, header_info_icon, header_title. A layout without header_info_icon
    // fails at the second step and header_title is never looked up.
    missingId: {
      id = R.id.header_icon;
      ImageView headerIcon = ViewBindings.findChildViewById(rootView, id);
      if (headerIcon == null) {
        break missingId;
      }

      id = R.id.header_info_icon;
      ImageView headerInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (headerInfoIcon == null) {
        break missingId;
      }

      id = R.id.header_title;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      // The root must be a MaterialCardView, or the cast throws ClassCastException.
      return new ItemAlertsHeaderBinding((MaterialCardView) rootView, headerIcon, headerInfoIcon,
          headerTitle);
    }
    // Converts the id of the first missing view into its resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
