// Stand-in for the Google Mobile Ads SDK (not served here): only names the adapter whose extras a request carries.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
