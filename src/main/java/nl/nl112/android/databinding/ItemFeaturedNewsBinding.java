/*
 * Wraps an inflated featured-news item: a ConstraintLayout root holding an image and two text
 * views, exposed as final fields. inflate turns the layout resource into views and hands the root
 * to bind. bind looks up each child by id in a fixed order and builds the binding only once all
 * three are found. A caller with an already inflated view can call bind directly.
 */
package nl.nl112.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.nl112.android.R;

public final class ItemFeaturedNewsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView featuredImage;

  @NonNull
  public final TextView featuredMediaSource;

  @NonNull
  public final TextView featuredTitle;

  private ItemFeaturedNewsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView featuredImage, @NonNull TextView featuredMediaSource,
      @NonNull TextView featuredTitle) {
    this.rootView = rootView;
    this.featuredImage = featuredImage;
    this.featuredMediaSource = featuredMediaSource;
    this.featuredTitle = featuredTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeaturedNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeaturedNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater apply the parent's layout params, while
    // the add itself is left to the branch below. parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_featured_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeaturedNewsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      // id is reassigned before each lookup, so after a break it still holds the id that was not
      // found. For example, if only featured_media_source is absent, the error names that
      // resource.
      id = R.id.featured_image;
      ImageView featuredImage = ViewBindings.findChildViewById(rootView, id);
      if (featuredImage == null) {
        break missingId;
      }

      id = R.id.featured_media_source;
      TextView featuredMediaSource = ViewBindings.findChildViewById(rootView, id);
      if (featuredMediaSource == null) {
        break missingId;
      }

      id = R.id.featured_title;
      TextView featuredTitle = ViewBindings.findChildViewById(rootView, id);
      if (featuredTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemFeaturedNewsBinding((ConstraintLayout) rootView, featuredImage,
          featuredMediaSource, featuredTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
