/*
 * Holds typed references to the views of the activity_support layout, so callers can reach them
 * without doing their own lookups. Both inflate overloads inflate that layout and pass the new
 * root to bind. bind looks up each required child by id and throws as soon as one is missing,
 * naming it in the message. The root is a CoordinatorLayout and is stored twice: as the private
 * root that getRoot returns, and as the public mainContent field.
 */
package nl.nl112.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.nl112.android.R;

public final class ActivitySupportBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btnAskQuestion;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final TextView markdownText;

  @NonNull
  public final Toolbar toolbar;

  private ActivitySupportBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btnAskQuestion, @NonNull CoordinatorLayout mainContent,
      @NonNull TextView markdownText, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnAskQuestion = btnAskQuestion;
    this.mainContent = mainContent;
    this.markdownText = markdownText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySupportBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated detached and gets no layout params
    // from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is forced off here so the parent only supplies layout params; the root is added by
    // hand below, so bind always receives the layout's own root. If attachToParent is true, parent
    // must not be null, or addView throws.
    View root = inflater.inflate(R.layout.activity_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySupportBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.btnAskQuestion;
      Button btnAskQuestion = ViewBindings.findChildViewById(rootView, id);
      if (btnAskQuestion == null) {
        break missingId;
      }

      // mainContent is the root itself rather than a child, so it needs no lookup or null check.
      // The cast throws ClassCastException if bind is given a root that is not a
      // CoordinatorLayout.
      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      id = R.id.markdownText;
      TextView markdownText = ViewBindings.findChildViewById(rootView, id);
      if (markdownText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivitySupportBinding((CoordinatorLayout) rootView, btnAskQuestion,
          mainContent, markdownText, toolbar);
    }
    // Reached only through a break, when id holds the first view found missing; getResourceName
    // turns that integer into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
