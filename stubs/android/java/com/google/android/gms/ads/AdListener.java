// Stand-in for the Google Mobile Ads SDK (not served here): listener of banner and native ad loads; only failures arrive.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
