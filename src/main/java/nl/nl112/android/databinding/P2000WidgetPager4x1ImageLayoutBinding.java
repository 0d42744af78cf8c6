/*
 * Binds the p2000_widget_pager_4x1_image_layout layout, whose four message-line TextViews are
 * exposed as fields in line order. Both inflate overloads end in bind, the only path to the
 * private constructor. bind resolves the lines from 1 to 4, and a single missing line aborts with
 * an exception that names it. Once built, the holder never changes, and getRoot returns the
 * LinearLayout that contains the lines.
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

public final class P2000WidgetPager4x1ImageLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMessageLine1;

  @NonNull
  public final TextView tvMessageLine2;

  @NonNull
  public final TextView tvMessageLine3;

  @NonNull
  public final TextView tvMessageLine4;

  private P2000WidgetPager4x1ImageLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvMessageLine1, @NonNull TextView tvMessageLine2,
      @NonNull TextView tvMessageLine3, @NonNull TextView tvMessageLine4) {
    this.rootView = rootView;
    this.tvMessageLine1 = tvMessageLine1;
    this.tvMessageLine2 = tvMessageLine2;
    this.tvMessageLine3 = tvMessageLine3;
    this.tvMessageLine4 = tvMessageLine4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static P2000WidgetPager4x1ImageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static P2000WidgetPager4x1ImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here so the parent only shapes layout params. A requested attach then needs
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.p2000_widget_pager_4x1_image_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static P2000WidgetPager4x1ImageLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvMessageLine1;
      // Each line is searched among the root's descendants. A null result means no view there has
      // the id, and a view of another class throws ClassCastException.
      TextView tvMessageLine1 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageLine1 == null) {
        break missingId;
      }

      id = R.id.tvMessageLine2;
      TextView tvMessageLine2 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageLine2 == null) {
        break missingId;
      }

      id = R.id.tvMessageLine3;
      TextView tvMessageLine3 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageLine3 == null) {
        break missingId;
      }

      id = R.id.tvMessageLine4;
      TextView tvMessageLine4 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageLine4 == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails at this cast after all four lines were found.
      return new P2000WidgetPager4x1ImageLayoutBinding((LinearLayout) rootView, tvMessageLine1,
          tvMessageLine2, tvMessageLine3, tvMessageLine4);
    }
    // The name comes from the root's resources, so the exception reads with the layout's own id
    // name and not a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
