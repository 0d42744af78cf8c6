// Stand-in for the Google Mobile Ads SDK (not served here): a native ad loader that never delivers an ad and reports "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public final class AdLoader {
    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Like the SDK, answers later on the main thread: here always with a "no fill" failure.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill (ads SDK stand-in)"));
            }
        });
    }

    public static final class Builder {
        private AdListener adListener;

        /**
         * The context and ad unit id are ignored here, while the SDK's builder keeps both for the
         * load.
         */
        public Builder(Context context, String adUnitId) {
        }

        /**
         * The listener is never called, as no native ad is ever loaded.
         */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
