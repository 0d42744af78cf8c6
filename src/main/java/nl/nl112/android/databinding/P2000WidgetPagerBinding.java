/*
 * Binds the p2000_widget_pager layout: one ImageView inside a LinearLayout root. bind looks up
 * only the image by id. The root itself serves as widgetRoot, so rootView and widgetRoot are the
 * same object. inflate always passes through bind, so a missing image surfaces as an exception and
 * never as a null field.
 */
package nl.nl112.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.nl112.android.R;

public final class P2000WidgetPagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivWidgetImage;

  @NonNull
  public final LinearLayout widgetRoot;

  private P2000WidgetPagerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivWidgetImage, @NonNull LinearLayout widgetRoot) {
    this.rootView = rootView;
    this.ivWidgetImage = ivWidgetImage;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static P2000WidgetPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static P2000WidgetPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only used for layout params here; attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.p2000_widget_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static P2000WidgetPagerBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the error path can only ever name ivWidgetImage.
    missingId: {
      id = R.id.ivWidgetImage;
      ImageView ivWidgetImage = ViewBindings.findChildViewById(rootView, id);
      if (ivWidgetImage == null) {
        break missingId;
      }

      // widgetRoot is the root cast, not a child lookup, so it fails with ClassCastException
      // rather than the missing-view error when the root is not a LinearLayout.
      LinearLayout widgetRoot = (LinearLayout) rootView;

      return new P2000WidgetPagerBinding((LinearLayout) rootView, ivWidgetImage, widgetRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
