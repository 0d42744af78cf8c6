/*
 * Wraps the fragment_dev_options_general layout, which has a single button under a
 * ConstraintLayout root. Inflating goes through bind, which finds the button by id and throws a
 * NullPointerException naming it if it is absent. Callers therefore never receive a binding with a
 * null field.
 */
package nl.nl112.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.nl112.android.R;

public final class FragmentDevOptionsGeneralBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button createCrashButton;

  private FragmentDevOptionsGeneralBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button createCrashButton) {
    this.rootView = rootView;
    this.createCrashButton = createCrashButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDevOptionsGeneralBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent: the root gets no parent layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDevOptionsGeneralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dev_options_general, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDevOptionsGeneralBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // With only one required view, id always holds create_crash_button's id whenever the throw
      // below is reached.
      id = R.id.create_crash_button;
      Button createCrashButton = ViewBindings.findChildViewById(rootView, id);
      if (createCrashButton == null) {
        break missingId;
      }

      // The cast to ConstraintLayout fails with ClassCastException if bind is handed a root of
      // another type.
      return new FragmentDevOptionsGeneralBinding((ConstraintLayout) rootView, createCrashButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
