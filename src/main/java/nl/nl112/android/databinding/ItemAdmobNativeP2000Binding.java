/*
 * Binds the item_admob_native_p2000 layout, a NativeAdView root, to typed fields for the body,
 * headline, icon and call-to-action views. Both inflate overloads end in bind. bind checks four
 * child ids in order and either constructs the binding or throws with the name of the first
 * missing id. Unlike the news ad item, no advertiser view is looked up or required.
 */
package nl.nl112.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.nativead.NativeAdView;

import nl.nl112.android.R;

/**
 * Every instance wraps one NativeAdView and the four children found under it by bind.
 */
public final class ItemAdmobNativeP2000Binding implements ViewBinding {
  @NonNull
  private final NativeAdView rootView;

  @NonNull
  public final TextView adBody;

  @NonNull
  public final Button adCallToAction;

  @NonNull
  public final TextView adHeadline;

  @NonNull
  public final ImageView adIcon;

  private ItemAdmobNativeP2000Binding(@NonNull NativeAdView rootView, @NonNull TextView adBody,
      @NonNull Button adCallToAction, @NonNull TextView adHeadline, @NonNull ImageView adIcon) {
    this.rootView = rootView;
    this.adBody = adBody;
    this.adCallToAction = adCallToAction;
    this.adHeadline = adHeadline;
    this.adIcon = adIcon;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdmobNativeP2000Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdmobNativeP2000Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached and only added to parent when attachToParent is true,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_admob_native_p2000, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdmobNativeP2000Binding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be named.
    int id;
    // Order is ad_body, ad_call_to_action, ad_headline, ad_icon. With only ad_icon missing, three
    // lookups succeed and the fourth breaks out.
    missingId: {
      id = R.id.ad_body;
      TextView adBody = ViewBindings.findChildViewById(rootView, id);
      if (adBody == null) {
        break missingId;
      }

      id = R.id.ad_call_to_action;
      Button adCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (adCallToAction == null) {
        break missingId;
      }

      id = R.id.ad_headline;
      TextView adHeadline = ViewBindings.findChildViewById(rootView, id);
      if (adHeadline == null) {
        break missingId;
      }

      id = R.id.ad_icon;
      ImageView adIcon = ViewBindings.findChildViewById(rootView, id);
      if (adIcon == null) {
        break missingId;
      }

      // A root that is not a NativeAdView fails this cast with ClassCastException.
      return new ItemAdmobNativeP2000Binding((NativeAdView) rootView, adBody, adCallToAction,
          adHeadline, adIcon);
    }
    // id is whatever the last lookup set, which is the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
