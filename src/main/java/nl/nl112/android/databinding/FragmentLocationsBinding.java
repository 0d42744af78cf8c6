/*
 * Binds the fragment_locations layout: a placeholder frame, a RecyclerView and a SpeedDialView
 * from the leinardi speed-dial library, all under a CoordinatorLayout root. Both inflate overloads
 * end in bind. bind resolves the three children in a fixed order and stops at the first one that
 * is absent, throwing with its resource name. A returned binding therefore holds non-null
 * references for all three.
 */
package nl.nl112.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.leinardi.android.speeddial.SpeedDialView;

import nl.nl112.android.R;

public final class FragmentLocationsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout adViewPlaceholder;

  @NonNull
  public final RecyclerView locationsRecyclerView;

  /**
   * The lookup in bind is typed by this class, so if the view with this id has another class, the
   * assignment there throws ClassCastException instead of returning null.
   */
  @NonNull
  public final SpeedDialView speedDial;

  private FragmentLocationsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout adViewPlaceholder, @NonNull RecyclerView locationsRecyclerView,
      @NonNull SpeedDialView speedDial) {
    this.rootView = rootView;
    this.adViewPlaceholder = adViewPlaceholder;
    this.locationsRecyclerView = locationsRecyclerView;
    this.speedDial = speedDial;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches by hand after inflating detached; parent must be non-null when attachToParent is
    // true, or addView throws.
    View root = inflater.inflate(R.layout.fragment_locations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocationsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported when several views are missing:
      // the placeholder first, then the list, then the speed dial.
      id = R.id.adViewPlaceholder;
      FrameLayout adViewPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (adViewPlaceholder == null) {
        break missingId;
      }

      id = R.id.locations_recycler_view;
      RecyclerView locationsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (locationsRecyclerView == null) {
        break missingId;
      }

      id = R.id.speedDial;
      SpeedDialView speedDial = ViewBindings.findChildViewById(rootView, id);
      if (speedDial == null) {
        break missingId;
      }

      // Casting the root requires the layout's top element to be a CoordinatorLayout.
      return new FragmentLocationsBinding((CoordinatorLayout) rootView, adViewPlaceholder,
          locationsRecyclerView, speedDial);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
