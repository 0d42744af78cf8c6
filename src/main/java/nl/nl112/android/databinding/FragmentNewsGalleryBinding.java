/*
 * Binds the fragment_news_gallery layout: a FrameLayout placeholder and a RecyclerView under a
 * ConstraintLayout root. Inflation goes through bind, which finds both children by id in turn. It
 * throws a NullPointerException carrying the resource name of the first missing view, so a binding
 * is returned only with both fields set.
 */
package nl.nl112.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.nl112.android.R;

public final class FragmentNewsGalleryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adViewPlaceholder;

  @NonNull
  public final RecyclerView galleryRecyclerView;

  private FragmentNewsGalleryBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adViewPlaceholder, @NonNull RecyclerView galleryRecyclerView) {
    this.rootView = rootView;
    this.adViewPlaceholder = adViewPlaceholder;
    this.galleryRecyclerView = galleryRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root stays detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent supplies only layout params; it is attached below when
    // requested, which fails in addView if parent is null.
    View root = inflater.inflate(R.layout.fragment_news_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsGalleryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.adViewPlaceholder;
      FrameLayout adViewPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (adViewPlaceholder == null) {
        break missingId;
      }

      // Reached only when the placeholder exists, so if both views are missing the exception names
      // adViewPlaceholder.
      id = R.id.galleryRecyclerView;
      RecyclerView galleryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (galleryRecyclerView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root throws ClassCastException here.
      return new FragmentNewsGalleryBinding((ConstraintLayout) rootView, adViewPlaceholder,
          galleryRecyclerView);
    }
    // Only the two breaks above reach this line, so id is one of the two looked-up ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
