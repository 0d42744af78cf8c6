/*
 * Wraps one UnifiedNativeAd as a list item and copies its assets into the views of a
 * UnifiedNativeAdViewHolder. bindViewHolder reaches every view through the getters of
 * holder.adView, so it depends on the holder having registered each asset view with adView in its
 * constructor. Optional assets that are null are hidden with GONE and present ones are explicitly
 * made VISIBLE, so a reused holder does not keep an earlier ad's visibility. The ad object is
 * attached to the view last, and the extended flag is not read.
 */
package nl.nl112.android.views.adapters.adapteritems;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import nl.nl112.android.R;
import nl.nl112.android.util.Logger;
import nl.nl112.android.views.adapters.IAdapterItem;
import nl.nl112.android.views.adapters.viewholders.UnifiedNativeAdViewHolder;

public class UnifiedNativeAdAdapterItem implements IAdapterItem<UnifiedNativeAd, UnifiedNativeAdViewHolder> {
    /**
     * Logger.
     */
    private static Logger logger = new Logger("112", false, "UnifiedNativeAdAdapterItem");

    /**
     * The ad shown by this item, returned unchanged by getItemData and read on every bind.
     */
    private UnifiedNativeAd unifiedNativeAd;


    public UnifiedNativeAdAdapterItem(UnifiedNativeAd unifiedNativeAd) {
        this.unifiedNativeAd = unifiedNativeAd;
    }

    @Override
    public UnifiedNativeAd getItemData() {
        return unifiedNativeAd;
    }

    @Override
    public void bindViewHolder(UnifiedNativeAdViewHolder holder, boolean extended) {
        // Set the required texts
        ((TextView) holder.adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((TextView) holder.adView.getBodyView()).setText(unifiedNativeAd.getBody());
        ((Button) holder.adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

        // Show the ad icon if there is one
        NativeAd.Image icon = unifiedNativeAd.getIcon();
        // The icon is optional: without one the view is removed from layout rather than left
        // showing a stale drawable.
        if (icon == null) {
            holder.adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) holder.adView.getIconView()).setImageDrawable(icon.getDrawable());
            holder.adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Hide the price information if it is missing
        if (unifiedNativeAd.getPrice() == null) {
            holder.adView.getPriceView().setVisibility(View.GONE);
        } else {
            // VISIBLE is set again because a previous bind on this holder may have hidden the
            // price.
            holder.adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) holder.adView.getPriceView()).setText(unifiedNativeAd.getPrice());
        }

        // Hide the store information if it is missing
        if (unifiedNativeAd.getStore() == null) {
            holder.adView.getStoreView().setVisibility(View.GONE);
        } else {
            holder.adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) holder.adView.getStoreView()).setText(unifiedNativeAd.getStore());
        }

        // Hide the rating information if it is missing
        if (unifiedNativeAd.getStarRating() == null) {
            holder.adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) holder.adView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
            holder.adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Hide the advertiser information if it is missing
        if (unifiedNativeAd.getAdvertiser() == null) {
            holder.adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) holder.adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
            holder.adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        holder.adView.setNativeAd(unifiedNativeAd);
    }

    @Override
    public int getLayout() {
        // Layout inflated for this item; it must contain every id that UnifiedNativeAdViewHolder
        // binds.
        return R.layout.ad_native_unified_pme;
    }
}
