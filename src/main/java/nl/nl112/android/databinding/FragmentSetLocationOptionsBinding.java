/*
 * Binds the fragment_set_location_options layout, a NestedScrollView root with an options
 * container and a priority spinner, to two typed fields. inflate always hands the new root to
 * bind. bind resolves both ids in order and either returns the binding or throws, naming the
 * missing one.
 */
package nl.nl112.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.nl112.android.R;

/**
 * getRoot returns the NestedScrollView itself, which wraps the options container found by bind.
 */
public final class FragmentSetLocationOptionsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final Spinner prioritySpinner;

  private FragmentSetLocationOptionsBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout optionsContainer, @NonNull Spinner prioritySpinner) {
    this.rootView = rootView;
    this.optionsContainer = optionsContainer;
    this.prioritySpinner = prioritySpinner;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetLocationOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetLocationOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added to parent by hand when attachToParent is true, which then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_set_location_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetLocationOptionsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be named.
    int id;
    // options_container is checked before priority_spinner, so when both are absent the error
    // names options_container.
    missingId: {
      id = R.id.options_container;
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = R.id.priority_spinner;
      Spinner prioritySpinner = ViewBindings.findChildViewById(rootView, id);
      if (prioritySpinner == null) {
        break missingId;
      }

      // The root must be a NestedScrollView for this cast to succeed.
      return new FragmentSetLocationOptionsBinding((NestedScrollView) rootView, optionsContainer,
          prioritySpinner);
    }
    // Only reachable after a break, so id is the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
