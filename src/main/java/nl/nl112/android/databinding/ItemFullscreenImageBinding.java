/*
 * Wraps the fullscreen image layout, whose root is a single SubsamplingScaleImageView, so
 * imageView and the root are the same object. inflate builds the view from the layout, and bind
 * wraps it without any child lookup.
 */
package nl.nl112.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import nl.nl112.android.R;

public final class ItemFullscreenImageBinding implements ViewBinding {
  @NonNull
  private final SubsamplingScaleImageView rootView;

  @NonNull
  public final SubsamplingScaleImageView imageView;

  private ItemFullscreenImageBinding(@NonNull SubsamplingScaleImageView rootView,
      @NonNull SubsamplingScaleImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public SubsamplingScaleImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFullscreenImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFullscreenImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. addView attaches the view when attachToParent
    // is true, and that case requires a non-null parent.
    View root = inflater.inflate(R.layout.item_fullscreen_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFullscreenImageBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the image view; a root of any other type throws ClassCastException on
    // this cast.
    SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) rootView;

    return new ItemFullscreenImageBinding((SubsamplingScaleImageView) rootView, imageView);
  }
}
