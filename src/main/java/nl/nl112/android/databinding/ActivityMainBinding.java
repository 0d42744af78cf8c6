/*
 * Gives the main activity typed access to its bottom navigation and toolbar. inflate creates the
 * layout and calls bind, which finds both views below the root. bind throws NullPointerException
 * naming the first absent id; otherwise it returns a binding whose fields are never null.
 */
package nl.nl112.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import nl.nl112.android.R;

/**
 * Binding for activity_main: the toolbar and the bottom navigation. The fragment_container between
 * them is only used through its id by fragment transactions, so it has no field.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Named navView here but found by R.id.nav_view in bind.
   */
  @NonNull
  public final BottomNavigationView navView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull BottomNavigationView navView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.navView = navView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the root detached with no parent; attachToParent is false, so addView is not reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the parent only supplies layout params; attaching is left to
    // the flag below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.nav_view;
      // findChildViewById returns null if rootView is not a ViewGroup, which would end bind here
      // at nav_view.
      BottomNavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Only reached when both lookups returned a view; the root is then cast to LinearLayout.
      return new ActivityMainBinding((LinearLayout) rootView, navView, toolbar);
    }
    // id still holds the lookup that failed, so R.id.toolbar gives nl.nl112.android:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
