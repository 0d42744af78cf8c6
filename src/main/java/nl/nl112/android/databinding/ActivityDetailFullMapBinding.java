/*
 * Holds typed references to the required views of the full-map detail layout. Either inflate
 * overload builds the view tree and passes its root to bind. bind looks up each child by id in
 * field order and constructs the binding only once all six are found. A missing view ends bind
 * with a NullPointerException naming the resource, so a dropped or renamed id fails at the first
 * bind rather than later.
 */
package nl.nl112.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.nl112.android.R;

/**
 * Binding for activity_detail_full_map. The map itself is a fragment found through the fragment
 * manager by R.id.map, so it has no field here.
 */
public final class ActivityDetailFullMapBinding implements ViewBinding {
  /**
   * Read only through getRoot, which returns this LinearLayout type instead of the plain View that
   * ViewBinding declares.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adViewPlaceholder;

  @NonNull
  public final Button mapButtonNavigate;

  @NonNull
  public final Button mapButtonStreetView;

  @NonNull
  public final TextView mapSubtitle;

  @NonNull
  public final TextView mapTitle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so bind is the only way in and every field is non-null by the time a caller sees the
   * binding.
   */
  private ActivityDetailFullMapBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adViewPlaceholder, @NonNull Button mapButtonNavigate,
      @NonNull Button mapButtonStreetView, @NonNull TextView mapSubtitle,
      @NonNull TextView mapTitle, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.adViewPlaceholder = adViewPlaceholder;
    this.mapButtonNavigate = mapButtonNavigate;
    this.mapButtonStreetView = mapButtonStreetView;
    this.mapSubtitle = mapSubtitle;
    this.mapTitle = mapTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetailFullMapBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no layout params from a parent, and attachToParent is false, so
    // addView is never called on null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailFullMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the parent only supplies layout params; attaching is left to
    // the flag below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_detail_full_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDetailFullMapBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.adViewPlaceholder;
      // findChildViewById searches only the descendants of rootView and returns null if rootView
      // is not a ViewGroup, so an id carried by the root itself would count as missing.
      FrameLayout adViewPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (adViewPlaceholder == null) {
        break missingId;
      }

      id = R.id.mapButtonNavigate;
      Button mapButtonNavigate = ViewBindings.findChildViewById(rootView, id);
      if (mapButtonNavigate == null) {
        break missingId;
      }

      id = R.id.mapButtonStreetView;
      Button mapButtonStreetView = ViewBindings.findChildViewById(rootView, id);
      if (mapButtonStreetView == null) {
        break missingId;
      }

      // Checks stop at the first null: if both mapSubtitle and mapTitle were absent, the exception
      // would name only mapSubtitle.
      id = R.id.mapSubtitle;
      TextView mapSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (mapSubtitle == null) {
        break missingId;
      }

      id = R.id.mapTitle;
      TextView mapTitle = ViewBindings.findChildViewById(rootView, id);
      if (mapTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityDetailFullMapBinding((LinearLayout) rootView, adViewPlaceholder,
          mapButtonNavigate, mapButtonStreetView, mapSubtitle, mapTitle, toolbar);
    }
    // getResourceName gives the id in package:type/name form, for example
    // nl.nl112.android:id/toolbar when the toolbar lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
