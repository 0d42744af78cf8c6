/*
 * Binds the item_alerts_capcode layout, a LinearLayout root with a title and a subtitle text view,
 * to two typed fields. inflate always passes the new root to bind. bind finds both ids and either
 * returns the binding or throws naming the missing one.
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

/**
 * getRoot returns the LinearLayout that contains both text views.
 */
public final class ItemAlertsCapcodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView capcodeSubtitle;

  @NonNull
  public final TextView capcodeTitle;

  private ItemAlertsCapcodeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView capcodeSubtitle, @NonNull TextView capcodeTitle) {
    this.rootView = rootView;
    this.capcodeSubtitle = capcodeSubtitle;
    this.capcodeTitle = capcodeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAlertsCapcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlertsCapcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added to parent by hand when requested. A true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_alerts_capcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlertsCapcodeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be named.
    int id;
    // capcode_subtitle is checked before capcode_title, so if both are missing the error names
    // capcode_subtitle.
    missingId: {
      id = R.id.capcode_subtitle;
      TextView capcodeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (capcodeSubtitle == null) {
        break missingId;
      }

      id = R.id.capcode_title;
      TextView capcodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (capcodeTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast.
      return new ItemAlertsCapcodeBinding((LinearLayout) rootView, capcodeSubtitle, capcodeTitle);
    }
    // Only reached by a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
