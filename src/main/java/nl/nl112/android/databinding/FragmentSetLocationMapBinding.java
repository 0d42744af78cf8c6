/*
 * Binds the fragment_set_location_map layout to typed fields: a LinearLayout root with an address
 * input and its input layout, a card, an options button, a current-location checkbox, a circle
 * overlay image, and a radius slider with its info text. inflate always ends in bind, which
 * resolves eight child ids in order and throws on the first one missing. The root is exposed
 * twice, through getRoot and through the public rootView field, and both hold the same object.
 */
package nl.nl112.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import nl.nl112.android.R;

public final class FragmentSetLocationMapBinding implements ViewBinding {
  /**
   * Backs getRoot. It is set from the same cast root as the public rootView field.
   */
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final TextInputEditText addressInput;

  @NonNull
  public final TextInputLayout addressInputLayout;

  @NonNull
  public final Button buttonOptions;

  @NonNull
  public final MaterialCardView cardViewInput;

  @NonNull
  public final CheckBox checkboxCurrentLocation;

  @NonNull
  public final ImageView circleOverlay;

  @NonNull
  public final TextView radiusInfo;

  @NonNull
  public final SeekBar radiusSlider;

  /**
   * The same LinearLayout instance as rootLayout, not a child found by id, so code using it works
   * on the whole layout root.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * The first and last parameters receive the same object from bind. The constructor stores them
   * separately without checking that.
   */
  private FragmentSetLocationMapBinding(@NonNull LinearLayout rootLayout,
      @NonNull TextInputEditText addressInput, @NonNull TextInputLayout addressInputLayout,
      @NonNull Button buttonOptions, @NonNull MaterialCardView cardViewInput,
      @NonNull CheckBox checkboxCurrentLocation, @NonNull ImageView circleOverlay,
      @NonNull TextView radiusInfo, @NonNull SeekBar radiusSlider,
      @NonNull LinearLayout rootView) {
    this.rootLayout = rootLayout;
    this.addressInput = addressInput;
    this.addressInputLayout = addressInputLayout;
    this.buttonOptions = buttonOptions;
    this.cardViewInput = cardViewInput;
    this.checkboxCurrentLocation = checkboxCurrentLocation;
    this.circleOverlay = circleOverlay;
    this.radiusInfo = radiusInfo;
    this.radiusSlider = radiusSlider;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns rootLayout, which is identical to the public rootView field, so either one reaches
    // the root.
    return rootLayout;
  }

  @NonNull
  public static FragmentSetLocationMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetLocationMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and, if requested, added to parent afterwards. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_set_location_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetLocationMapBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be named.
    int id;
    // Eight ids are checked, from address_input to radius_slider. The root itself has no id
    // lookup, so no missing-id error can name it.
    missingId: {
      id = R.id.address_input;
      TextInputEditText addressInput = ViewBindings.findChildViewById(rootView, id);
      if (addressInput == null) {
        break missingId;
      }

      id = R.id.address_input_layout;
      TextInputLayout addressInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressInputLayout == null) {
        break missingId;
      }

      id = R.id.button_options;
      Button buttonOptions = ViewBindings.findChildViewById(rootView, id);
      if (buttonOptions == null) {
        break missingId;
      }

      id = R.id.card_view_input;
      MaterialCardView cardViewInput = ViewBindings.findChildViewById(rootView, id);
      if (cardViewInput == null) {
        break missingId;
      }

      id = R.id.checkbox_current_location;
      CheckBox checkboxCurrentLocation = ViewBindings.findChildViewById(rootView, id);
      if (checkboxCurrentLocation == null) {
        break missingId;
      }

      id = R.id.circle_overlay;
      ImageView circleOverlay = ViewBindings.findChildViewById(rootView, id);
      if (circleOverlay == null) {
        break missingId;
      }

      id = R.id.radius_info;
      TextView radiusInfo = ViewBindings.findChildViewById(rootView, id);
      if (radiusInfo == null) {
        break missingId;
      }

      id = R.id.radius_slider;
      SeekBar radiusSlider = ViewBindings.findChildViewById(rootView, id);
      if (radiusSlider == null) {
        break missingId;
      }

      // The root is cast here to fill the rootView field and cast again below for rootLayout. A
      // root that is not a LinearLayout throws ClassCastException at this line, before the
      // constructor runs.
      LinearLayout rootViewLayout = (LinearLayout) rootView;

      return new FragmentSetLocationMapBinding((LinearLayout) rootView, addressInput,
          addressInputLayout, buttonOptions, cardViewInput, checkboxCurrentLocation, circleOverlay,
          radiusInfo, radiusSlider, rootViewLayout);
    }
    // id holds the failing lookup. For example, a layout with no circle_overlay fails at the sixth
    // lookup after the first five succeed, and the message names circle_overlay.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
