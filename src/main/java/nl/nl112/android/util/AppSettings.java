/*
 * Holds the app's build-wide settings: flavor, package names, ad unit IDs, promo intervals,
 * message colors and channel IDs. Most per-flavor choices compare against getAppFlavor, which
 * returns FreePush, so the FreePush branches are the ones taken and Pro-only paths such as turning
 * ads off are not. Three ad managers are static fields built when the class is first initialized,
 * which calls Application112nl.getContext() and the ID getters at that moment. getDetailUrl builds
 * a message's web link from its id, region and street.
 */
package nl.nl112.android.util;

import android.net.Uri;

import nl.nl112.android.Application112nl;
import nl.nl112.android.R;
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel;

import timber.log.Timber;

/**
 * Different app settings for versions
 */
public class AppSettings {
    //region main settings
    public enum AppFlavor { FreePush, Pro, NewsOnlyFree, Unknown }
    public static final String LOG_TAG = "112";
    public static final boolean DO_DEBUGGING = false;
    public static final String FREE_PACKAGE_NAME = "nl.nl112.android";
    public static final String PRO_PACKAGENAME = "nl.nl112.android.pro";

    public static AppFlavor getAppFlavor() {
        // Every flavor check in this class, and in callers such as BetaPromo, goes through here,
        // so this returned constant alone decides which ad IDs, promos and ad display apply.
        return AppFlavor.FreePush;
    }

    public static String getApplicationName(){
        return Application112nl.getContext().getString(R.string.app_full_name);
    }

    public static String getPackageName(){
        return FREE_PACKAGE_NAME;
    }


    //MAX MESSAGES WHEN LOADING FROM SERVER/CACHE
    public static final int MAX_MESSAGES_TO_STORE = 50;
    //endregion

    //region Pro versions
    //pro upgrade/promos
    public static final long FIRST_PRO_PROMO_INTERVAL_DAYS = 4; //after first app start
    public static final long PRO_PROMO_INTERVAL_DAYS = 14; //after last shown

    //ads
    public static boolean doShowAds() {
        // Ads are off only for Pro; FreePush, NewsOnlyFree and Unknown all get true.
        if(getAppFlavor() == AppFlavor.Pro){
            Timber.d("doShowAds() - no");
            return false;
        }else{
            Timber.d("doShowAds() - yes");
            return true;
        }
    }
    //endregion

    //region AdMob
    public static final String ADMOB_ANALYTICS_FREE_TRACKING_ID = "<ANALYTICS_FREE_TRACKING_ID>";
    public static final String ADMOB_ANALYTICS_PRO_TRACKING_ID = "<ANALYTICS_PRO_TRACKING_ID>";

    //News (112.nl) and messages in list (NOT message details
    public static final boolean ADMOB_BANNER_IN_NEWS_AND_MESSAGE_LIST = true;

    //_TEST_ = admob test ad ids
    private static final String ADMOB_TEST_BANNER = "ca-app-pub-3940256099942544/6300978111"; //android test
    private static final String ADMOB_TEST_NATIVE_ADVANCED = "ca-app-pub-3940256099942544/2247696110"; //android test
    private static final String ADMOB_TEST_ADAPTIVE_BANNER = "ca-app-pub-3940256099942544/9214589741";
    private static final String ADMOB_TEST_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";
    private static final String ADMOB_TEST_INTERSTITIAL_VIDEO = "ca-app-pub-3940256099942544/8691691433";

    /**
     * A caller gets null for Pro and Unknown, meaning there is no banner ID to use.
     */
    public static final String GetAdMobBannerId2018() {

        if (getAppFlavor() == AppFlavor.FreePush) {
            return "<ADMOB_BANNER_ID_FREE_PUSH>";
        }else if(getAppFlavor() == AppFlavor.NewsOnlyFree){
            return "<ADMOB_BANNER_ID_NEWS_ONLY>";
        }else {
            //no ad
            return null;
        }
    }

    /**
     * Same flavor mapping as the banner getter, with null for Pro and Unknown.
     */
    public static final String getAdMobNativeAdId(){

        String id;
        if(getAppFlavor() == AppFlavor.NewsOnlyFree){
            id = "<ADMOB_NATIVE_ID_NEWS_ONLY>";
        }else if(getAppFlavor() == AppFlavor.FreePush){
            id = "<ADMOB_NATIVE_ID_FREE_PUSH>";
        }else{
            id = null;
        }
        return id;
    }

    public static final long INTERSTITIAL_SHOW_INTERVAL = 7;
    public static final long INTERSTITIAL_MINIMUM_TIME_OUT_MS = 45000;
    /**
     * Created during class initialization with the ID from GetAdMobInterstitialIdPagerMessages;
     * that getter only reads getAppFlavor, so calling it here works even though it is declared
     * further down.
     */
    public static final AdMobInterstitialManager adMobInterstitialManagerPagerMessage
            = new AdMobInterstitialManager(
                    Application112nl.getContext(),
                    GetAdMobInterstitialIdPagerMessages(),
                    INTERSTITIAL_SHOW_INTERVAL,
                    INTERSTITIAL_MINIMUM_TIME_OUT_MS);
    /**
     * Built from the same interval and time-out as the pager manager but with the news
     * interstitial ID, as a separate instance.
     */
    public static final AdMobInterstitialManager adMobInterstitialManagerNews
            = new AdMobInterstitialManager(
                    Application112nl.getContext(),
                    GetAdMobInterStitialIdNewsMessage(),
                    INTERSTITIAL_SHOW_INTERVAL,
                    INTERSTITIAL_MINIMUM_TIME_OUT_MS);

    public static final String GetAdMobInterstitialIdPagerMessages(){

        String id;
        if (getAppFlavor() == AppFlavor.FreePush) {
            id = "<ADMOB_INTERSTITIAL_ID_PAGER_FREE_PUSH>";
        } else if(getAppFlavor() == AppFlavor.NewsOnlyFree) {
            id = "<ADMOB_INTERSTITIAL_ID_PAGER_NEWS_ONLY>";
        }else {
            id = null; //no ads
        }

        return id;
    }

    public static final String GetAdMobInterStitialIdNewsMessage(){

        String id;
        if (getAppFlavor() == AppFlavor.FreePush) {
            id = "<ADMOB_INTERSTITIAL_ID_NEWS_FREE_PUSH>";
        } else if(getAppFlavor() == AppFlavor.NewsOnlyFree) {
            id = "<ADMOB_INTERSTITIAL_ID_NEWS_NEWS_ONLY>";
        }else {
            id = null; //no ads
        }

        return id;
    }

    //show ads when not pro version: collapsible ads
    public static final long COLLAPSIBLE_AD_SHOW_INTERVAL = 7;
    public static final long COLLAPSIBLE_AD_MINIMUM_TIME_OUT_MS = 0;
    /**
     * Uses the same interval as the interstitials but a zero minimum time-out.
     */
    public static final AdMobCollapsibleAdManager adMobCollapsibleAdManager
            = new AdMobCollapsibleAdManager(COLLAPSIBLE_AD_SHOW_INTERVAL, COLLAPSIBLE_AD_MINIMUM_TIME_OUT_MS);
    //endregion

    //region emergency message colors
    public static final int COLOR_LLI = 0xFFFFFF00; //geel | light jeely
    /**
     * These are ARGB values whose high byte is alpha, so 0xAA gives the four category colors
     * partial transparency while COLOR_LLI is fully opaque.
     */
    public static final int COLOR_POL = 0xAA0000FF; //blauw  | pol
    public static final int COLOR_BRA = 0xAAFF0000; //rood | BRA
    public static final int COLOR_AMB = 0xAAFFFF00; //geel | amb
    public static final int COLOR_OTHER = 0xAACCCCCC; //grijs | other
    //endregion

    //region 112NL channels
    public static final String CHANNEL_ID_POLITIE_VERMISSINGEN = "540da8831807b7b1523c9869";
    public static final String CHANNEL_ID_POLITIE_NIEUWS = "540da8661807b7fc513c9869";
    public static final String CHANNEL_ID_POLITIE_OPSPORINGEN = "540da9561807b7b3513c9869";

    public static final String CHANNEL_ID_112HM = "540da8501807b7b5513c9869";
    //endregion

    public static String getDetailUrl(PagerMessageViewModel pm) {

        // Ids of 10000000 and up get the path-style link with the id, a fixed country segment,
        // then region and street, each Uri-encoded, with "y" or "z" in place of a null. For
        // example, id 12345678 with a null region gives the segments 12345678, nederland, y, then
        // the encoded street. Lower ids get a query-string link that carries only the id.
        if (pm.getPmeId() >= 10000000) {
            return String.format("https://app.alerts.example/Detail/%s/nederland/%s/%s", pm.getPmeId(), pm.getRegion() == null ? "y" : Uri.encode(pm.getRegion()), pm.getStraat() == null ? "z" : Uri.encode(pm.getStraat()));
        } else {
            return String.format("https://www.alerts.example/alerts/details.aspx?pme=%s", pm.getPmeId());
        }
    }
}
