/*
 * Holds the views of one native-ad row: the annotated fields name each asset view and the
 * enclosing UnifiedNativeAdView by id, and the constructor registers the asset views with adView.
 * The adapter item later reads them back through adView's getters rather than through these
 * fields.
 */
package nl.nl112.android.views.adapters.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import nl.nl112.android.R;
import nl.nl112.android.views.adapters.ArrayRecyclerAdapterViewHolder;

public class UnifiedNativeAdViewHolder extends ArrayRecyclerAdapterViewHolder {

    @BindView(R.id.ad_headline) public TextView     headline;
    @BindView(R.id.ad_body)     public TextView     body;
    @BindView(R.id.ad_call_to_action)      public Button       call_to_action;
    @BindView(R.id.ad_icon)     public ImageView    icon;
    @BindView(R.id.ad_price)    public TextView     price;
    @BindView(R.id.ad_stars)    public RatingBar    ratings;
    @BindView(R.id.ad_store)    public TextView     store;
    @BindView(R.id.ad_advertiser) public TextView advertiser;

    @BindView(R.id.ad_view)   public UnifiedNativeAdView adView;

    public UnifiedNativeAdViewHolder(View itemView) {
        // setViewsToAdView dereferences adView and reads the other fields, so they must already be
        // assigned when super returns.
        super(itemView);

        setViewsToAdView();
    }


    /**
     * Each asset that bindViewHolder fills through an adView getter must be registered here, since
     * the getters return only what was set on adView.
     */
    private void setViewsToAdView() {
        // Register the view used for each individual asset.
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(call_to_action);
        adView.setIconView(icon);
        adView.setPriceView(price);
        adView.setStarRatingView(ratings);
        adView.setStoreView(store);
        adView.setAdvertiserView(advertiser);
    }
}
