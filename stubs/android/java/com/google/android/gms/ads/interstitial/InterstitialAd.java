// Stand-in for the Google Mobile Ads SDK (not served here): interstitial loads always report "no fill", so none is shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    /**
     * Like the SDK, answers later on the main thread: here always with a "no fill" failure.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        // The context, ad unit id and request are all ignored here.
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdFailedToLoad(
                new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill (ads SDK stand-in)")));
    }

    public abstract void show(Activity activity);
}
