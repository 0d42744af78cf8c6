/*
 * Binds the fragment_p2000 layout, whose ConstraintLayout root holds a recycler view, a progress
 * bar, a text view and a scroll view, to typed fields. Both inflate overloads end in bind. bind
 * looks up the four child ids in a fixed order and either builds the binding or throws, naming the
 * first id it could not find.
 */
package nl.nl112.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.nl112.android.R;

/**
 * getRoot returns the ConstraintLayout that bind was given, so each public field is a view inside
 * that one tree.
 */
public final class FragmentP2000Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ScrollView listNoMessages;

  @NonNull
  public final TextView markdownText;

  @NonNull
  public final RecyclerView p2000RecyclerView;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentP2000Binding(@NonNull ConstraintLayout rootView,
      @NonNull ScrollView listNoMessages, @NonNull TextView markdownText,
      @NonNull RecyclerView p2000RecyclerView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.listNoMessages = listNoMessages;
    this.markdownText = markdownText;
    this.p2000RecyclerView = p2000RecyclerView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentP2000Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentP2000Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the root afterwards keeps the returned view
    // the layout root itself. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_p2000, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentP2000Binding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be named.
    int id;
    // Lookups run in the order list_no_messages, markdown_text, p2000_recycler_view, progress_bar.
    // If two are missing, only the earlier one is reported.
    missingId: {
      id = R.id.list_no_messages;
      ScrollView listNoMessages = ViewBindings.findChildViewById(rootView, id);
      if (listNoMessages == null) {
        break missingId;
      }

      id = R.id.markdown_text;
      TextView markdownText = ViewBindings.findChildViewById(rootView, id);
      if (markdownText == null) {
        break missingId;
      }

      id = R.id.p2000_recycler_view;
      RecyclerView p2000RecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (p2000RecyclerView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast, or a ClassCastException is thrown even
      // though all four children were found.
      return new FragmentP2000Binding((ConstraintLayout) rootView, listNoMessages, markdownText,
          p2000RecyclerView, progressBar);
    }
    // Reached only through a break, with id still holding the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
