/*
 * Binds the views of the fragment_news_webview layout to typed final fields: a ConstraintLayout
 * root holding a WebView, a loader, a comment text, an ad placeholder frame, a LinearLayout
 * navigation bar and four image buttons. Callers either inflate the layout through an inflate
 * overload, which always ends in bind, or pass an existing root to bind directly. bind resolves
 * each child id in a fixed order and either returns a fully populated binding or throws. A
 * returned instance therefore never holds a null view.
 */
package nl.nl112.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.nl112.android.R;

/**
 * Instances come only from bind, because the constructor is private. Each field is final once set
 * and points into the single view tree under rootView.
 */
public final class FragmentNewsWebviewBinding implements ViewBinding {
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

  @NonNull
  public final LinearLayout navigationBar;

  @NonNull
  public final WebView newsWebView;

  @NonNull
  public final TextView webviewComment;

  @NonNull
  public final ProgressBar webviewLoader;

  /**
   * Stores the already resolved views as given. All null checks happen in bind before this is
   * reached.
   */
  private FragmentNewsWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adViewPlaceholder, @NonNull ImageButton buttonBrowser,
      @NonNull ImageButton buttonMaps, @NonNull ImageButton buttonShare,
      @NonNull ImageButton buttonStreetView, @NonNull LinearLayout navigationBar,
      @NonNull WebView newsWebView, @NonNull TextView webviewComment,
      @NonNull ProgressBar webviewLoader) {
    this.rootView = rootView;
    this.adViewPlaceholder = adViewPlaceholder;
    this.buttonBrowser = buttonBrowser;
    this.buttonMaps = buttonMaps;
    this.buttonShare = buttonShare;
    this.buttonStreetView = buttonStreetView;
    this.navigationBar = navigationBar;
    this.newsWebView = newsWebView;
    this.webviewComment = webviewComment;
    this.webviewLoader = webviewLoader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a parent and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false here and the view is added by hand below. This way
    // bind sees the same root in both cases, and the inflater still uses parent, if given, to
    // build the root's layout params.
    View root = inflater.inflate(R.layout.fragment_news_webview, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsWebviewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be named.
    int id;
    // Each lookup sets id first and breaks out of this block on the first missing view, so the
    // code after the block runs only on failure. When all nine views are found, the return inside
    // the block ends the method.
    missingId: {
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

      id = R.id.navigationBar;
      LinearLayout navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.newsWebView;
      WebView newsWebView = ViewBindings.findChildViewById(rootView, id);
      if (newsWebView == null) {
        break missingId;
      }

      id = R.id.webviewComment;
      TextView webviewComment = ViewBindings.findChildViewById(rootView, id);
      if (webviewComment == null) {
        break missingId;
      }

      id = R.id.webviewLoader;
      ProgressBar webviewLoader = ViewBindings.findChildViewById(rootView, id);
      if (webviewLoader == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout. Any other root type fails
      // here with a ClassCastException rather than the missing-view error.
      return new FragmentNewsWebviewBinding((ConstraintLayout) rootView, adViewPlaceholder,
          buttonBrowser, buttonMaps, buttonShare, buttonStreetView, navigationBar, newsWebView,
          webviewComment, webviewLoader);
    }
    // Turns the numeric id of the first missing view into its full resource name for the message.
    // For example, a layout that has adViewPlaceholder and buttonBrowser but lacks buttonMaps
    // fails at the third lookup and reports the buttonMaps name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
