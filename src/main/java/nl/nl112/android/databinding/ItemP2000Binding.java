/*
 * Holds final references to every view of an inflated p2000 item, so callers can set their content
 * without searching by id. The item is a LinearLayout root with a nested layout, five image views
 * and five text views. inflate turns the item_p2000 layout into views and passes the root to bind.
 * bind resolves the eleven children by id in declaration order and calls the private constructor
 * only when all were found; otherwise it throws with the name of the first missing id. Apart from
 * these fields the binding keeps no state.
 */
package nl.nl112.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.nl112.android.R;

public final class ItemP2000Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested LinearLayout found under the root by id. It is separate from rootView, which getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final TextView p2000Distance;

  @NonNull
  public final ImageView p2000IconDistance;

  @NonNull
  public final ImageView p2000IconHulpdienst;

  @NonNull
  public final ImageView p2000IconLocation;

  @NonNull
  public final ImageView p2000IconPrio;

  @NonNull
  public final ImageView p2000IconTime;

  @NonNull
  public final TextView p2000Location;

  @NonNull
  public final TextView p2000Message;

  @NonNull
  public final TextView p2000Prio;

  @NonNull
  public final TextView p2000Time;

  /**
   * Private, so instances come only from bind, where each argument has already been checked for
   * null.
   */
  private ItemP2000Binding(@NonNull LinearLayout rootView, @NonNull LinearLayout linearLayout1,
      @NonNull TextView p2000Distance, @NonNull ImageView p2000IconDistance,
      @NonNull ImageView p2000IconHulpdienst, @NonNull ImageView p2000IconLocation,
      @NonNull ImageView p2000IconPrio, @NonNull ImageView p2000IconTime,
      @NonNull TextView p2000Location, @NonNull TextView p2000Message, @NonNull TextView p2000Prio,
      @NonNull TextView p2000Time) {
    this.rootView = rootView;
    this.linearLayout1 = linearLayout1;
    this.p2000Distance = p2000Distance;
    this.p2000IconDistance = p2000IconDistance;
    this.p2000IconHulpdienst = p2000IconHulpdienst;
    this.p2000IconLocation = p2000IconLocation;
    this.p2000IconPrio = p2000IconPrio;
    this.p2000IconTime = p2000IconTime;
    this.p2000Location = p2000Location;
    this.p2000Message = p2000Message;
    this.p2000Prio = p2000Prio;
    this.p2000Time = p2000Time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemP2000Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, leaving the caller to add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemP2000Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build matching layout params, while attaching is left to
    // the addView below. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_p2000, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemP2000Binding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      // Each step overwrites id before its lookup, so a break leaves id at the id just tried. If
      // p2000_icon_prio is absent, for example, the lookups after it are skipped and the message
      // names p2000_icon_prio.
      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.p2000_distance;
      TextView p2000Distance = ViewBindings.findChildViewById(rootView, id);
      if (p2000Distance == null) {
        break missingId;
      }

      id = R.id.p2000_icon_distance;
      ImageView p2000IconDistance = ViewBindings.findChildViewById(rootView, id);
      if (p2000IconDistance == null) {
        break missingId;
      }

      id = R.id.p2000_icon_hulpdienst;
      ImageView p2000IconHulpdienst = ViewBindings.findChildViewById(rootView, id);
      if (p2000IconHulpdienst == null) {
        break missingId;
      }

      id = R.id.p2000_icon_location;
      ImageView p2000IconLocation = ViewBindings.findChildViewById(rootView, id);
      if (p2000IconLocation == null) {
        break missingId;
      }

      id = R.id.p2000_icon_prio;
      ImageView p2000IconPrio = ViewBindings.findChildViewById(rootView, id);
      if (p2000IconPrio == null) {
        break missingId;
      }

      id = R.id.p2000_icon_time;
      ImageView p2000IconTime = ViewBindings.findChildViewById(rootView, id);
      if (p2000IconTime == null) {
        break missingId;
      }

      id = R.id.p2000_location;
      TextView p2000Location = ViewBindings.findChildViewById(rootView, id);
      if (p2000Location == null) {
        break missingId;
      }

      id = R.id.p2000_message;
      TextView p2000Message = ViewBindings.findChildViewById(rootView, id);
      if (p2000Message == null) {
        break missingId;
      }

      id = R.id.p2000_prio;
      TextView p2000Prio = ViewBindings.findChildViewById(rootView, id);
      if (p2000Prio == null) {
        break missingId;
      }

      id = R.id.p2000_time;
      TextView p2000Time = ViewBindings.findChildViewById(rootView, id);
      if (p2000Time == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; otherwise ClassCastException is
      // thrown after all lookups succeeded.
      return new ItemP2000Binding((LinearLayout) rootView, linearLayout1, p2000Distance,
          p2000IconDistance, p2000IconHulpdienst, p2000IconLocation, p2000IconPrio, p2000IconTime,
          p2000Location, p2000Message, p2000Prio, p2000Time);
    }
    // This is reached only through a break. The message carries the resource name of the first id
    // that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
