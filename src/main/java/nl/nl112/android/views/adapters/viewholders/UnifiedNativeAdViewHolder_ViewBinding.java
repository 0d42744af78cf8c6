/*
 * Fills and clears the public view fields of a UnifiedNativeAdViewHolder. The constructor looks up
 * each asset view and the ad view in source by id, checks its type and stores it in the holder. It
 * calls the base binding first, and unbind releases this class's fields before calling the base
 * unbind, so base state is set up before and torn down after this class's own.
 */
package nl.nl112.android.views.adapters.viewholders;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import nl.nl112.android.R;
import nl.nl112.android.views.adapters.ArrayRecyclerAdapterViewHolder_ViewBinding;

public class UnifiedNativeAdViewHolder_ViewBinding extends ArrayRecyclerAdapterViewHolder_ViewBinding {
  /**
   * Holder being bound; set to null by unbind, which marks the bindings as cleared.
   */
  private UnifiedNativeAdViewHolder target;

  @UiThread
  public UnifiedNativeAdViewHolder_ViewBinding(UnifiedNativeAdViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails when the id is missing from source or the view has another
    // type; the quoted text names the field in that failure.
    target.headline = Utils.findRequiredViewAsType(source, R.id.ad_headline, "field 'headline'", TextView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.ad_body, "field 'body'", TextView.class);
    target.call_to_action = Utils.findRequiredViewAsType(source, R.id.ad_call_to_action, "field 'call_to_action'", Button.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.ad_icon, "field 'icon'", ImageView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.ad_price, "field 'price'", TextView.class);
    target.ratings = Utils.findRequiredViewAsType(source, R.id.ad_stars, "field 'ratings'", RatingBar.class);
    target.store = Utils.findRequiredViewAsType(source, R.id.ad_store, "field 'store'", TextView.class);
    target.advertiser = Utils.findRequiredViewAsType(source, R.id.ad_advertiser, "field 'advertiser'", TextView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", UnifiedNativeAdView.class);
  }

  @Override
  public void unbind() {
    UnifiedNativeAdViewHolder target = this.target;
    // A second unbind throws here, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any further unbind call fails at the check above.
    this.target = null;

    target.headline = null;
    target.body = null;
    target.call_to_action = null;
    target.icon = null;
    target.price = null;
    target.ratings = null;
    target.store = null;
    target.advertiser = null;
    target.adView = null;

    // The base binding is released last, the reverse of the constructor's order.
    super.unbind();
  }
}
