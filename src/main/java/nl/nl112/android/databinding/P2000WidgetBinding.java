/*
 * Binds the p2000_widget layout: a priority, location, time and message row with icons, a bottom
 * row, an empty-state text and the root container. inflate delegates to bind. bind checks eleven
 * ids one after another under the root and leaves through a single error path at the first one
 * that is absent. widgetRoot is not looked up by id; it is the root view itself, so it and
 * rootView always refer to the same LinearLayout. Any instance has every field non-null.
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

public final class P2000WidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  /**
   * A LinearLayout found among the root's descendants, unlike widgetRoot, which is the root
   * itself.
   */
  @NonNull
  public final LinearLayout widgetBottomRow;

  @NonNull
  public final TextView widgetEmptyView;

  @NonNull
  public final ImageView widgetIconHulpdienst;

  @NonNull
  public final ImageView widgetIconLocation;

  @NonNull
  public final ImageView widgetIconPrio;

  @NonNull
  public final ImageView widgetIconTime;

  @NonNull
  public final TextView widgetLocation;

  @NonNull
  public final TextView widgetMessage;

  @NonNull
  public final TextView widgetPrio;

  /**
   * Set from a cast of the root in bind, so it is the same object that getRoot returns. The layout
   * therefore needs no separate child for it.
   */
  @NonNull
  public final LinearLayout widgetRoot;

  @NonNull
  public final TextView widgetTime;

  /**
   * The constructor is private, so bind is the only way to build an instance, and bind only
   * reaches it after all eleven lookups have succeeded.
   */
  private P2000WidgetBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull LinearLayout widgetBottomRow, @NonNull TextView widgetEmptyView,
      @NonNull ImageView widgetIconHulpdienst, @NonNull ImageView widgetIconLocation,
      @NonNull ImageView widgetIconPrio, @NonNull ImageView widgetIconTime,
      @NonNull TextView widgetLocation, @NonNull TextView widgetMessage,
      @NonNull TextView widgetPrio, @NonNull LinearLayout widgetRoot,
      @NonNull TextView widgetTime) {
    this.rootView = rootView;
    this.icon = icon;
    this.widgetBottomRow = widgetBottomRow;
    this.widgetEmptyView = widgetEmptyView;
    this.widgetIconHulpdienst = widgetIconHulpdienst;
    this.widgetIconLocation = widgetIconLocation;
    this.widgetIconPrio = widgetIconPrio;
    this.widgetIconTime = widgetIconTime;
    this.widgetLocation = widgetLocation;
    this.widgetMessage = widgetMessage;
    this.widgetPrio = widgetPrio;
    this.widgetRoot = widgetRoot;
    this.widgetTime = widgetTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static P2000WidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Yields a detached root with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static P2000WidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws NullPointerException at addView, because the
    // parent is only dereferenced there.
    View root = inflater.inflate(R.layout.p2000_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static P2000WidgetBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so after a break it names the failing view. For
    // example, if only widget_message is absent, the ten ids checked before it pass and the
    // message names widget_message.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.widget_bottom_row;
      // The result is assigned straight to a LinearLayout. A view with this id that is of another
      // class throws ClassCastException instead of reaching the null check.
      LinearLayout widgetBottomRow = ViewBindings.findChildViewById(rootView, id);
      if (widgetBottomRow == null) {
        break missingId;
      }

      id = R.id.widget_empty_view;
      TextView widgetEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (widgetEmptyView == null) {
        break missingId;
      }

      id = R.id.widget_icon_hulpdienst;
      ImageView widgetIconHulpdienst = ViewBindings.findChildViewById(rootView, id);
      if (widgetIconHulpdienst == null) {
        break missingId;
      }

      id = R.id.widget_icon_location;
      ImageView widgetIconLocation = ViewBindings.findChildViewById(rootView, id);
      if (widgetIconLocation == null) {
        break missingId;
      }

      id = R.id.widget_icon_prio;
      ImageView widgetIconPrio = ViewBindings.findChildViewById(rootView, id);
      if (widgetIconPrio == null) {
        break missingId;
      }

      id = R.id.widget_icon_time;
      ImageView widgetIconTime = ViewBindings.findChildViewById(rootView, id);
      if (widgetIconTime == null) {
        break missingId;
      }

      id = R.id.widget_location;
      TextView widgetLocation = ViewBindings.findChildViewById(rootView, id);
      if (widgetLocation == null) {
        break missingId;
      }

      id = R.id.widget_message;
      TextView widgetMessage = ViewBindings.findChildViewById(rootView, id);
      if (widgetMessage == null) {
        break missingId;
      }

      id = R.id.widget_prio;
      TextView widgetPrio = ViewBindings.findChildViewById(rootView, id);
      if (widgetPrio == null) {
        break missingId;
      }

      // This cast sits between the widget_prio and widget_time lookups, so a root that is not a
      // LinearLayout throws ClassCastException before widget_time is checked.
      LinearLayout widgetRoot = (LinearLayout) rootView;

      id = R.id.widget_time;
      TextView widgetTime = ViewBindings.findChildViewById(rootView, id);
      if (widgetTime == null) {
        break missingId;
      }

      // The root is cast a second time for rootView, so rootView and widgetRoot hold the same
      // reference.
      return new P2000WidgetBinding((LinearLayout) rootView, icon, widgetBottomRow, widgetEmptyView,
          widgetIconHulpdienst, widgetIconLocation, widgetIconPrio, widgetIconTime, widgetLocation,
          widgetMessage, widgetPrio, widgetRoot, widgetTime);
    }
    // Only reached through a break, so id is always one of the ids looked up above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
