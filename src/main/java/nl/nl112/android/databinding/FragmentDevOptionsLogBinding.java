/*
 * Binds the fragment_dev_options_log layout, whose FrameLayout root contains one RecyclerView. The
 * inflate methods create the view tree and delegate to bind. bind resolves the list by id and
 * throws with its resource name when it is absent.
 */
package nl.nl112.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.nl112.android.R;

public final class FragmentDevOptionsLogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView logRecyclerView;

  private FragmentDevOptionsLogBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView logRecyclerView) {
    this.rootView = rootView;
    this.logRecyclerView = logRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDevOptionsLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDevOptionsLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root by hand only when asked, so the parent supplies layout
    // params either way. A null parent with attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.fragment_dev_options_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDevOptionsLogBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.log_recycler_view;
      RecyclerView logRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (logRecyclerView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so bind throws ClassCastException for a root of any other
      // type.
      return new FragmentDevOptionsLogBinding((FrameLayout) rootView, logRecyclerView);
    }
    // The only break leads here, so the message always names log_recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
