/*
 * Binds the fragment_news_content layout, exposing twelve child views under a ConstraintLayout
 * root. They are an ad placeholder, four image buttons, a Google Maps MapView, a LinearLayout,
 * four text views and an image view. The inflate overloads build the view tree and hand it to
 * bind. bind resolves each child in field order, stops at the first missing one and throws with
 * that id's resource name. A binding is constructed only once all twelve views are found, so
 * callers can use every field without null checks.
 */
package nl.nl112.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;

import nl.nl112.android.R;

public final class FragmentNewsContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adViewPlaceholder;

  @NonNull
  public final ImageButton buttonBrowser;

  @NonNull
  public final ImageButton buttonMaps;

  @NonNull
  public final ImageButton buttonShare;

  @NonNull
  public final ImageButton buttonStreetView;

  /**
   * The binding only stores this Google Play services MapView and calls nothing on it, so its
   * owner has to forward the map's lifecycle callbacks itself.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final LinearLayout navigationBar;

  @NonNull
  public final TextView newsAddress;

  @NonNull
  public final TextView newsContent;

  @NonNull
  public final TextView newsDateTime;

  @NonNull
  public final ImageView newsImage;

  @NonNull
  public final TextView newsTitle;

  /**
   * Private, so instances come only from bind, after every argument has been checked as non-null.
   */
  private FragmentNewsContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adViewPlaceholder, @NonNull ImageButton buttonBrowser,
      @NonNull ImageButton buttonMaps, @NonNull ImageButton buttonShare,
      @NonNull ImageButton buttonStreetView, @NonNull MapView mapView,
      @NonNull LinearLayout navigationBar, @NonNull TextView newsAddress,
      @NonNull TextView newsContent, @NonNull TextView newsDateTime, @NonNull ImageView newsImage,
      @NonNull TextView newsTitle) {
    this.rootView = rootView;
    this.adViewPlaceholder = adViewPlaceholder;
    this.buttonBrowser = buttonBrowser;
    this.buttonMaps = buttonMaps;
    this.buttonShare = buttonShare;
    this.buttonStreetView = buttonStreetView;
    this.mapView = mapView;
    this.navigationBar = navigationBar;
    this.newsAddress = newsAddress;
    this.newsContent = newsContent;
    this.newsDateTime = newsDateTime;
    this.newsImage = newsImage;
    this.newsTitle = newsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent: the root is detached and takes no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the root below means bind always gets the layout root
    // itself. A true attachToParent with a null parent throws in addView.
    View root = inflater.inflate(R.layout.fragment_news_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsContentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Lookups run in field order. For example, if both buttonShare and newsTitle are absent, the
      // break at buttonShare leaves id at R.id.buttonShare, so the message names that view and
      // newsTitle is never checked.
      id = R.id.adViewPlaceholder;
      FrameLayout adViewPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (adViewPlaceholder == null) {
        break missingId;
      }

      id = R.id.buttonBrowser;
      ImageButton buttonBrowser = ViewBindings.findChildViewById(rootView, id);
      if (buttonBrowser == null) {
        break missingId;
      }

      id = R.id.buttonMaps;
      ImageButton buttonMaps = ViewBindings.findChildViewById(rootView, id);
      if (buttonMaps == null) {
        break missingId;
      }

      id = R.id.buttonShare;
      ImageButton buttonShare = ViewBindings.findChildViewById(rootView, id);
      if (buttonShare == null) {
        break missingId;
      }

      id = R.id.buttonStreetView;
      ImageButton buttonStreetView = ViewBindings.findChildViewById(rootView, id);
      if (buttonStreetView == null) {
        break missingId;
      }

      id = R.id.mapView;
      // The generic lookup is typed by this variable, so a view at this id with another class
      // throws ClassCastException at the assignment rather than giving null.
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.navigationBar;
      LinearLayout navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.newsAddress;
      TextView newsAddress = ViewBindings.findChildViewById(rootView, id);
      if (newsAddress == null) {
        break missingId;
      }

      id = R.id.newsContent;
      TextView newsContent = ViewBindings.findChildViewById(rootView, id);
      if (newsContent == null) {
        break missingId;
      }

      id = R.id.newsDateTime;
      TextView newsDateTime = ViewBindings.findChildViewById(rootView, id);
      if (newsDateTime == null) {
        break missingId;
      }

      id = R.id.newsImage;
      ImageView newsImage = ViewBindings.findChildViewById(rootView, id);
      if (newsImage == null) {
        break missingId;
      }

      id = R.id.newsTitle;
      TextView newsTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsTitle == null) {
        break missingId;
      }

      // All twelve lookups have succeeded at this point; the root cast still throws
      // ClassCastException if the layout's top element is not a ConstraintLayout.
      return new FragmentNewsContentBinding((ConstraintLayout) rootView, adViewPlaceholder,
          buttonBrowser, buttonMaps, buttonShare, buttonStreetView, mapView, navigationBar,
          newsAddress, newsContent, newsDateTime, newsImage, newsTitle);
    }
    // Resolves the last id assigned before the break into its full resource name, so the message
    // identifies the view instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
