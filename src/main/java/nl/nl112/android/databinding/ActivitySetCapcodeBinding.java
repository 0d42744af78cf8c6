/*
 * Gives the capcode screen typed access to its input field, result line and toolbar. inflate
 * builds the layout and hands its root to bind, which looks up the three children in that order.
 * bind either constructs the binding with all of them or throws NullPointerException naming the
 * first id that is absent.
 */
package nl.nl112.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import nl.nl112.android.R;

/**
 * Binding for activity_set_capcode: the capcode text field, the line that shows the lookup result
 * and the toolbar.
 */
public final class ActivitySetCapcodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A TextInputEditText found by R.id.capcode_input; the field name is that id in camel case.
   */
  @NonNull
  public final TextInputEditText capcodeInput;

  @NonNull
  public final TextView resultText;

  @NonNull
  public final Toolbar toolbar;

  private ActivitySetCapcodeBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText capcodeInput, @NonNull TextView resultText,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.capcodeInput = capcodeInput;
    this.resultText = resultText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetCapcodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and attachToParent false: the root is built detached, and the caller has to add
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetCapcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the parent only supplies layout params; attaching is left to
    // the flag below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_set_capcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetCapcodeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be named in the exception.
    int id;
    missingId: {
      // First lookup; findChildViewById returns null here when the root is not a ViewGroup, so
      // such a root fails with this id named.
      id = R.id.capcode_input;
      TextInputEditText capcodeInput = ViewBindings.findChildViewById(rootView, id);
      if (capcodeInput == null) {
        break missingId;
      }

      id = R.id.result_text;
      TextView resultText = ViewBindings.findChildViewById(rootView, id);
      if (resultText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the root is then cast to LinearLayout.
      return new ActivitySetCapcodeBinding((LinearLayout) rootView, capcodeInput, resultText,
          toolbar);
    }
    // A layout without result_text leaves id at R.id.result_text, so the message ends in
    // nl.nl112.android:id/result_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
