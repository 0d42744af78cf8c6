// Stand-in for the Google Mobile Ads SDK (not served here): a banner size, which the stand-in banner does not use.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private AdSize() {
    }

    /**
     * The width is ignored here, while the SDK works out the banner's size from it.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
