/*
 * Holds final references to every view in an inflated news item, so callers can fill them without
 * searching by id. inflate creates the views from the item_news layout, optionally attaches them
 * to a parent, and hands the root to bind. bind resolves all ten children by id in the order they
 * are declared and constructs the binding only when every one was found. Apart from these fields
 * the binding keeps no state.
 */
package nl.nl112.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.nl112.android.R;

public final class ItemNewsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout nested inside the root and found by its own id. It is a different view from
   * rootView, which getRoot returns.
   */
  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final TextView newsDistance;

  @NonNull
  public final ImageView newsIconDistance;

  @NonNull
  public final ImageView newsIconLocation;

  @NonNull
  public final ImageView newsIconTime;

  @NonNull
  public final ImageView newsImage;

  @NonNull
  public final TextView newsLocation;

  @NonNull
  public final TextView newsMediaSource;

  @NonNull
  public final TextView newsTime;

  @NonNull
  public final TextView newsTitle;

  /**
   * Private, so every instance comes from bind, which has already confirmed that each argument was
   * found under the same root view.
   */
  private ItemNewsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout linearLayout1,
      @NonNull TextView newsDistance, @NonNull ImageView newsIconDistance,
      @NonNull ImageView newsIconLocation, @NonNull ImageView newsIconTime,
      @NonNull ImageView newsImage, @NonNull TextView newsLocation,
      @NonNull TextView newsMediaSource, @NonNull TextView newsTime, @NonNull TextView newsTitle) {
    this.rootView = rootView;
    this.linearLayout1 = linearLayout1;
    this.newsDistance = newsDistance;
    this.newsIconDistance = newsIconDistance;
    this.newsIconLocation = newsIconLocation;
    this.newsIconTime = newsIconTime;
    this.newsImage = newsImage;
    this.newsLocation = newsLocation;
    this.newsMediaSource = newsMediaSource;
    this.newsTime = newsTime;
    this.newsTitle = newsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, so the parent only lends its layout params.
    // The addView below attaches the view when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first gap, so only one missing id is reported
      // even if several are absent. For example, with both news_time and news_title missing, the
      // message names news_time.
      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.news_distance;
      TextView newsDistance = ViewBindings.findChildViewById(rootView, id);
      if (newsDistance == null) {
        break missingId;
      }

      id = R.id.news_icon_distance;
      ImageView newsIconDistance = ViewBindings.findChildViewById(rootView, id);
      if (newsIconDistance == null) {
        break missingId;
      }

      id = R.id.news_icon_location;
      ImageView newsIconLocation = ViewBindings.findChildViewById(rootView, id);
      if (newsIconLocation == null) {
        break missingId;
      }

      id = R.id.news_icon_time;
      ImageView newsIconTime = ViewBindings.findChildViewById(rootView, id);
      if (newsIconTime == null) {
        break missingId;
      }

      id = R.id.news_image;
      ImageView newsImage = ViewBindings.findChildViewById(rootView, id);
      if (newsImage == null) {
        break missingId;
      }

      id = R.id.news_location;
      TextView newsLocation = ViewBindings.findChildViewById(rootView, id);
      if (newsLocation == null) {
        break missingId;
      }

      id = R.id.news_media_source;
      TextView newsMediaSource = ViewBindings.findChildViewById(rootView, id);
      if (newsMediaSource == null) {
        break missingId;
      }

      id = R.id.news_time;
      TextView newsTime = ViewBindings.findChildViewById(rootView, id);
      if (newsTime == null) {
        break missingId;
      }

      id = R.id.news_title;
      TextView newsTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout; a different root type throws ClassCastException here even
      // after all children were found.
      return new ItemNewsBinding((LinearLayout) rootView, linearLayout1, newsDistance,
          newsIconDistance, newsIconLocation, newsIconTime, newsImage, newsLocation,
          newsMediaSource, newsTime, newsTitle);
    }
    // This is reached only after a break, when id holds the first id that returned null.
    // getResourceName turns that number into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
