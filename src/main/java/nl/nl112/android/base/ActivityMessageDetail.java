/*
 * Shows one pager message on a detail screen. A caller puts the message id and an optional source
 * code into the Intent with fillCallingIntent. onCreate lays out the view, starts the helpers and
 * the ad banner, then calls loadPagerMessage. That method reads the extras back, finds the message
 * either in ActivitySearch.results or in the local database, and fills every view from it. The
 * message is kept in currentMessage, which the map, street view, link and share handlers read
 * later, so those handlers rely on loading having succeeded. Each handled action and every resume
 * also sends a tracker event.
 */
package nl.nl112.android.base;

import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.h;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

import nl.nl112.android.R;
import nl.nl112.android.base.data.AppPreferences;
import nl.nl112.android.base.data.PagerMessage;
import nl.nl112.android.base.d.AdManagerOne;
import nl.nl112.android.base.d.StartupHelper;
import nl.nl112.android.base.util.AppInfo;
import nl.nl112.android.base.util.DebugLogger;

/**
 * MessageDetailActivity, used to show details of a pager message
 * 
 * Method fillCallingIntent should be called by the caller to give the pagermessage id to be used
 */
public class ActivityMessageDetail extends ActionBarActivity {

    /**
     * Kept static because fillCallingIntent is static and runs in the caller, before any instance
     * of this activity exists.
     */
    static DebugLogger logger = new DebugLogger("112", AppInfo.debug, "MessageDetailActivity");

    /**
     * Writes the two extras under exactly the keys loadPagerMessage reads back; if the keys drift
     * apart, the screen looks up id 0. Pass source "S" only for a message taken from
     * ActivitySearch.results. Any other value, or null, makes the screen load the message from the
     * local database.
     */
    public static void fillCallingIntent(final Intent intent, final long pagermessageId, final String source) {
        logger.log("fillCallingIntent", String.format("pagerMessageId: %s", pagermessageId));
        intent.putExtra("nl.nl112.android.pagermessage.id", pagermessageId);
        intent.putExtra("nl.nl112.android.pagermessage.source", source);
    }

    /**
     * This screen's own message, read by the map, street view, link and share handlers after
     * loading.
     */
    private PagerMessage currentMessage = null;

    /**
     * Starts the lookup task for the given capcodes
     */
    private void lookupCapcodes(String[] capcodes) {
        new LookupTask(this).execute(capcodes);
    }

    /**
     * Load AdMob and add to UI
     */
    private void setupAdMob() {
        // The banner is built in code rather than declared in the layout, so it only exists when
        // onCreate's feature check passes.
        final AdView advertView = new AdView(this);
        advertView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        advertView.setAdSize(AdSize.g);

        // For Debug
        if (AppInfo.debug) {
            // The red background makes the banner's area visible in debug builds even when no ad
            // fills it.
            advertView.setBackgroundColor(Color.RED);
        }

        // add the adView to the UI layout
        final LinearLayout adView_holder = (LinearLayout) this.findViewById(R.id.DetailAdMobLayout);
        // Needs setContentView to have run first, otherwise findViewById returns null and this
        // call throws.
        adView_holder.addView(advertView);

        // start loading the ad
        advertView.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Opens ActivityMap for current message
     */
    private void openMap() {
        Gson gs = new Gson();
        // Gson turns the whole message into JSON so it can travel as a single string extra; the
        // receiving screen has to read it from the "pm_item" key.
        String result = gs.toJson(currentMessage);
        Intent myIntent = new Intent(ActivityMessageDetail.this, ActivityMap.class);
        myIntent.putExtra("pm_item", result);
        startActivity(myIntent);
    }

    /**
     * Opens StreetView Activity for current message
     */
    private void openStreetView() {
        Gson gs = new Gson();
        // Same JSON hand-off as openMap, under the same "pm_item" key, but to the street view
        // screen.
        String result = gs.toJson(currentMessage);
        Intent myIntent = new Intent(ActivityMessageDetail.this, ActivityStreetView.class);
        myIntent.putExtra("pm_item", result);
        startActivity(myIntent);
    }

    /**
     * Load pagermessage from the intent extras
     */
    private void loadPagerMessage() {

        final Intent intent = getIntent();
        // A missing id extra falls back to 0.
        final long id = intent.getLongExtra("nl.nl112.android.pagermessage.id", 0);
        final String source = intent.getStringExtra("nl.nl112.android.pagermessage.source");
        logger.log("loadPagerMessageData", String.format("Id is: %s, Source is: %s", id, source));

        // If a source is given we have to search
        if ((source != null) && source.equals("S")) {
            logger.log("loadPagerMessageData", "source is not null");
            for (final PagerMessage m : ActivitySearch.results) {
                if (m.id.longValue() == id) {
                    currentMessage = m;
                    break;
                }
            }

            // Otherwise we can get the PM from our internal db
        } else {
            try {
                Log.d("112", "Load pagermessage from db");
                // Any exception from loading or saving is caught below and only logged. If the
                // load succeeds but the save fails, currentMessage is already set, so the message
                // is still shown.
                currentMessage = PagerMessage.load(this, id);

                // set the status to read
                if (currentMessage.status.intValue() == 0) {
                    currentMessage.status = 1;
                    currentMessage.save(this);
                }

            } catch (final Exception e) {
                Log.e("112", "Error loading pagermessage", e);
            }

        }

        // Null means neither path produced the message. The toast explains why, and finish closes
        // the screen before any view is filled.
        if (currentMessage == null) {
            Toast.makeText(ActivityMessageDetail.this, "Deze 112 melding is inmiddels verwijderd.", Toast.LENGTH_LONG).show();
            ActivityMessageDetail.this.finish();
        } else {

            Log.d("112", "set data");
            // Start downloading and displaying image happens in a background
            // thread created by an ImageLoader
            final String pictureUrl = "http://maps.googleapis.com/maps/api/staticmap?center=" + currentMessage.latitude + ","
                    + currentMessage.longitude
                    + "&zoom=13&size=400x125&maptype=roadmap&markers=color:red%7Clabel:%7C" + currentMessage.latitude + ","
                    + currentMessage.longitude
                    + "&sensor=false&language=nl&scale=2";

            // The static map URL centres on the message coordinates and puts one red marker at the
            // same point; %7C is the URL-encoded '|' separator of the markers parameter.
            // displayImage returns at once, and the image appears when the download finishes.
            final ImageView iv = (ImageView) findViewById(R.id.imgStaticMap);
            final ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(pictureUrl, iv);

            // set timestamp
            final SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy, HH:mm:ss");
            final Date d = new Date(currentMessage.time.toMillis(false));
            final TextView timestamp = (TextView) findViewById(R.id.txtDetailTimeStamp);
            // The pattern writes the month name in full in the device's default locale, with a
            // 24-hour clock.
            timestamp.setText(df.format(d));

            // set rest of data
            final TextView tv = (TextView) findViewById(R.id.txtDetailMessage);
            tv.setText(currentMessage.message);

            final TextView originalMessage = (TextView) findViewById(R.id.txtDetailOriginalMessage);
            originalMessage.setText(currentMessage.originalMessage);

            final TextView dienst = (TextView) findViewById(R.id.txtDetailDienst);
            dienst.setText(currentMessage.getService());

            final TextView prio = (TextView) findViewById(R.id.txtDetailPrio);
            prio.setText(currentMessage.getPriority());

            final TextView address = (TextView) findViewById(R.id.txtDetailAddress);
            address.setText(currentMessage.getAddress(true));

            float distance;
            String distanceText;

            // Set distance only if address found from current location
            final Address deviceAddress = LocationService.getAddress(this, true);
            if (deviceAddress != null) {
                try {
                    distance = currentMessage.getDistance(deviceAddress, this);
                    // Under 1000, distances are rounded down to whole hundreds: 750 / 100 = 7.5,
                    // longValue 7, times 100 gives "+/- 700 meter", and 50 gives "+/- 0 meter".
                    // The 500000 check must come before the 1000 check, or it could never be
                    // reached. From 1000 up to just under 500000 the value is cut to whole
                    // kilometres, so 2500 gives "+/- 2 km". A value of 0 or less falls through to
                    // the unknown-location text.
                    if ((distance > 0) && (distance < 1000)) {
                        distanceText = "+/- " + ((new Float(distance / 100).longValue()) * 100) + " meter";
                    } else if (distance >= 500000) {
                        distanceText = "Onbekend";
                    } else if (distance >= 1000) {
                        distanceText = "+/- " + new Float(distance / 1000).longValue() + " km";
                    } else {
                        distanceText = "? (locatie van toestel onbekend)";
                    }

                } catch (final Exception ex) {
                    // Any failure from getDistance gets the same text as a missing device
                    // location.
                    Log.d("112", "Fout bij ophalen afstand. Error: " + ex.getMessage());
                    distanceText = "? (locatie van toestel onbekend)";
                }
            } else {
                distanceText = "? (locatie van toestel onbekend)";
            }

            final TextView tvafstand = (TextView) findViewById(R.id.txtDetailAfstand);
            tvafstand.setText(distanceText);

            // The capcodes row is only made visible when the feature check passes, but
            // lookupCapcodes below runs either way.
            if (AppInfo.isFeatureEnabled(this)) {
                final TextView cap = (TextView) findViewById(R.id.txtDetailCapcodes);
                cap.setText(currentMessage.capcodes);

                final TableRow tr = (TableRow) findViewById(R.id.tablerowcapcodes);
                tr.setVisibility(View.VISIBLE);
            }

            // Splitting an empty string on "," yields one empty element, so the lookup task always
            // receives at least one entry.
            lookupCapcodes(currentMessage.capcodes.split(","));

            final ImageView imageViewHdi = (ImageView) ActivityMessageDetail.this.findViewById(R.id.ic_hdi);

            // The long and the one-letter priority code select the same icon; any other code gets
            // the generic icon.
            if (currentMessage.priorityCode.equals("BRA") || currentMessage.priorityCode.equals("B")) {
                imageViewHdi.setImageResource(R.drawable.ic_detail_bra_light);
            } else if (currentMessage.priorityCode.equals("AMB") || currentMessage.priorityCode.equals("A")) {
                imageViewHdi.setImageResource(R.drawable.ic_detail_amb_light);
            } else if (currentMessage.priorityCode.equals("POL") || currentMessage.priorityCode.equals("P")) {
                imageViewHdi.setImageResource(R.drawable.ic_detail_pol_light);
            } else {
                imageViewHdi.setImageResource(R.drawable.ic_detail_oth_light);
            }

            // Make sure the repository keeps sight of this PM
            AppRepository.getInstance().register(currentMessage.getKey());

        }

    }

    // Tracking of popular features
    private void trackScreen() {
        // Reports this screen's name through the application's shared Tracker. The other track
        // methods repeat the same two calls with a different name.
        final Tracker t = ((Application112nl) getApplication()).getTracker();
        t.a("ActivityMessageDetail");
        t.a(new h().a());
    }

    private void trackShare() {
        final Tracker t = ((Application112nl) getApplication()).getTracker();
        t.a("ActivityMessageDetail-Share");
        t.a(new h().a());
    }

    private void trackMobileSite() {
        final Tracker t = ((Application112nl) getApplication()).getTracker();
        t.a("ActivityMessageDetail-MobileSite");
        t.a(new h().a());
    }

    private void trackDesktopSite() {
        final Tracker t = ((Application112nl) getApplication()).getTracker();
        t.a("ActivityMessageDetail-DesktopSite");
        t.a(new h().a());
    }

    // UI STUFF

    public void btnLinkDesktop(final View v) {
        // Public with a single View parameter, the signature Android requires for a layout onClick
        // handler. Opens the message's web page in whichever app handles ACTION_VIEW for that URL.
        // btnLinkMobile opens the same URL and differs only in the event it tracks.
        logger.log("onOptionsItemSelected", "optionsItemSelected 2");
        final Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(AppInfo.getMessageUrl(currentMessage)));
        ActivityMessageDetail.this.startActivity(i);

        // Track feature
        trackDesktopSite();
    }

    public void btnLinkMap(final View v) {
        // The map button and a tap on the static map image (onImageStaticMapClicked) both end up
        // in openMap.
        openMap();
    }

    public void btnLinkMobile(final View v) {
        logger.log("onOptionsItemSelected", "optionsItemSelected 1");
        final Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(AppInfo.getMessageUrl(currentMessage)));
        ActivityMessageDetail.this.startActivity(i);

        // Track feature
        trackMobileSite();
    }

    public void btnLinkStreetView(final View v) {
        openStreetView();
    }

    public void btnShareClick(final View v) {
        logger.log("onOptionsItemSelected", "optionsItemSelected 0");

        String subject;
        String message;

        // The subject is "service: address". The body depends on the share-original preference:
        // either the raw pager text followed by the message URL and the store link, or a readable
        // sentence built from service, priority, address and message text.
        subject = String.format("%s: %s", currentMessage.getService(), currentMessage.getAddress(true));

        if (AppPreferences.isShareOriginal(this)) {

            message = String.format("%s\r\n\r\n%s\r\n" + "https://play.google.com/store/apps/details?id=nl.nl112.android", currentMessage.originalMessage,
                    AppInfo.getMessageUrl(currentMessage));

        } else {

            message = String
                    .format("%s met %s naar %s in verband met %s\r\n\r\n%s\r\n\r\nDownload de Android app: %s", currentMessage.getService(),
                            currentMessage.getPriority(), currentMessage.getAddress(false), currentMessage.message,
                            AppInfo.getMessageUrl(currentMessage), "https://play.google.com/store/apps/details?id=nl.nl112.android");

        }

        final Intent itShare = new Intent(Intent.ACTION_SEND);
        itShare.setType("text/plain");
        itShare.putExtra(Intent.EXTRA_SUBJECT, subject);
        itShare.putExtra(Intent.EXTRA_TEXT, message);
        // createChooser shows the app picker on every share instead of reusing a remembered
        // default app.
        startActivity(Intent.createChooser(itShare, "Deel met je vrienden"));

        // Track feature
        trackShare();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The layout has to be set first, because setupAdMob and loadPagerMessage both look up
        // views in it. loadPagerMessage runs last and may finish the activity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);

        // init runs on every create, while the ad load and the banner below only run when the
        // feature check passes.
        AdManagerOne.init(this);

        StartupHelper sh = new StartupHelper(this);
        sh.start();

        // Set up advertising
        if (AppInfo.isFeatureEnabled(this)) {

            AppInfo.adManagerOne.load();
            setupAdMob();

        }

        loadPagerMessage();

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Returning true lets the action bar menu show; no items are inflated here.
        return true;
    }

    public void onImageStaticMapClicked(final View view) {
        openMap();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        boolean bReturn = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; run MainActivity
                final Intent intent = new Intent(this, ActivityMain.class);
                // With CLEAR_TOP, if ActivityMain is already in the task, the activities above it,
                // this one included, are removed rather than stacking another main screen on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                logger.log("onOptionsItemSelected", "optionsItemSelected DEFAULT");
                // Unhandled items go to the superclass, so its default handling and its return
                // value are kept.
                bReturn = super.onOptionsItemSelected(item);
                break;
        }
        return bReturn;

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d("112", "OnResume");

        // check if refresh is due.. if so, trigger refresh of repository
        if (AppPreferences.isRefreshDue(this)) {
            AppRepository.getInstance().refresh();
        }
        trackScreen();
    }
}
