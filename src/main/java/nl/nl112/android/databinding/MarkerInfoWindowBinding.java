/*
 * Wraps the marker_info_window layout, an image over title and snippet text, in typed fields.
 * inflate always goes through bind, so any instance has all three children resolved. bind looks
 * each one up under the root and throws at the first child that is missing. If none is missing, it
 * returns the holder, whose getRoot gives back the LinearLayout root.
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

public final class MarkerInfoWindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView infoImage;

  @NonNull
  public final TextView snippet;

  @NonNull
  public final TextView title;

  private MarkerInfoWindowBinding(@NonNull LinearLayout rootView, @NonNull ImageView infoImage,
      @NonNull TextView snippet, @NonNull TextView title) {
    this.rootView = rootView;
    this.infoImage = infoImage;
    this.snippet = snippet;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkerInfoWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attach gives a detached root without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkerInfoWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards keeps the parent's layout params.
    // The parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.marker_info_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkerInfoWindowBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order info_image, snippet, title. For example, a layout that lacks both
    // snippet and title is reported as missing snippet, because the break leaves id at that value.
    missingId: {
      id = R.id.info_image;
      // findChildViewById searches the root's descendants and returns null when no view has the
      // id. A view with the id but of another class fails with ClassCastException rather than
      // null.
      ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
      if (infoImage == null) {
        break missingId;
      }

      id = R.id.snippet;
      TextView snippet = ViewBindings.findChildViewById(rootView, id);
      if (snippet == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws.
      return new MarkerInfoWindowBinding((LinearLayout) rootView, infoImage, snippet, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
