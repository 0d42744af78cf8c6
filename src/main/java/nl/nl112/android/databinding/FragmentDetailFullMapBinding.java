/*
 * Gives typed access to the fragment_detail_full_map layout: a placeholder frame and a fragment
 * container under a ConstraintLayout root. The inflate overloads build the view tree and delegate
 * to bind. bind checks the two children in order and throws, naming the first missing one, so a
 * returned binding always has both fields set.
 */
package nl.nl112.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.nl112.android.R;

public final class FragmentDetailFullMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adViewPlaceholder;

  @NonNull
  public final FragmentContainerView map;

  private FragmentDetailFullMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adViewPlaceholder, @NonNull FragmentContainerView map) {
    this.rootView = rootView;
    this.adViewPlaceholder = adViewPlaceholder;
    this.map = map;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDetailFullMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDetailFullMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching happens afterward. A true
    // attachToParent with a null parent fails in addView.
    View root = inflater.inflate(R.layout.fragment_detail_full_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDetailFullMapBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.adViewPlaceholder;
      FrameLayout adViewPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (adViewPlaceholder == null) {
        break missingId;
      }

      // Checked only after adViewPlaceholder is found, so if both views are missing the exception
      // names adViewPlaceholder.
      id = R.id.map;
      FragmentContainerView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout; binding any other root
      // throws ClassCastException here.
      return new FragmentDetailFullMapBinding((ConstraintLayout) rootView, adViewPlaceholder, map);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
