// Stand-in for the Google Mobile Ads SDK (not served here): a plain container view for a native ad and its asset views.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View iconView;
    private View advertiserView;
    private View callToActionView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getHeadlineView() {
        return headlineView;
    }

    /**
     * These views are only stored here, while the SDK's view also registers asset views for click
     * and impression tracking.
     */
    public void setHeadlineView(View headlineView) {
        this.headlineView = headlineView;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View bodyView) {
        this.bodyView = bodyView;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View iconView) {
        this.iconView = iconView;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    public void setAdvertiserView(View advertiserView) {
        this.advertiserView = advertiserView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    /**
     * Never called with an ad, as none fills; there is nothing to show or track.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
