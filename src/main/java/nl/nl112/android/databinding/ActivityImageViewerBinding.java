/*
 * Gives the image viewer screen typed access to its toolbar and image pager. inflate builds the
 * layout and passes the root to bind. bind fetches both children and constructs the binding only
 * when both exist; otherwise it throws NullPointerException with the missing id's name.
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
import androidx.viewpager2.widget.ViewPager2;

import nl.nl112.android.R;

/**
 * Binding for activity_image_viewer: the toolbar and the pager of full-screen images.
 */
public final class ActivityImageViewerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 imageViewPager;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind and both fields are always set.
   */
  private ActivityImageViewerBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager2 imageViewPager, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.imageViewPager = imageViewPager;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree with no parent and leaves it detached, so the caller must add getRoot() to
    // a window or view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the parent only supplies layout params; attaching is left to
    // the flag below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageViewerBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.imageViewPager;
      // Looked up before the toolbar, so when both are missing the exception names imageViewPager.
      ViewPager2 imageViewPager = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPager == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; any other root type throws ClassCastException here.
      return new ActivityImageViewerBinding((LinearLayout) rootView, imageViewPager, toolbar);
    }
    // Turns the int id kept from the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
