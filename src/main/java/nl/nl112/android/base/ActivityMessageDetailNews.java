/*
 * Shows one news message with its images, HTML body and source, following the same pattern as the
 * pager message detail screen. fillCallingIntent writes the id and source extras that
 * loadNewsMessage reads during onCreate. Only messages loaded from the local database are
 * displayed; when loading fails, a toast is shown and the screen closes. The banner is added after
 * loading, because its ad unit depends on the message's category, the same value trackScreen uses
 * to name the reported screen. The map, street view, link, share and top-image handlers all read
 * the newsMessage field.
 */
package nl.nl112.android.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.k;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.h;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

import nl.nl112.android.R;
import nl.nl112.android.base.data.ConfirmDialog;
import nl.nl112.android.base.data.NewsMessage;
import nl.nl112.android.base.d.AdManagerOne;
import nl.nl112.android.base.d.StartupHelper;
import nl.nl112.android.base.util.AdHelper;
import nl.nl112.android.base.util.AppInfo;
import nl.nl112.android.base.util.DebugLogger;

/**
 * ActivityMessageDetailNews, used to show details of a news message
 * 
 * Method fillCallingIntent should be called by the caller to give the news message id to be used
 */
public class ActivityMessageDetailNews extends ActionBarActivity {

    /**
     * Kept static because fillCallingIntent is static and runs in the caller, before this activity
     * exists.
     */
    static DebugLogger logger = new DebugLogger("112", AppInfo.debug, "ActivityMessageDetailNews");

    /**
     * The keys must match the ones loadNewsMessage reads. Source "S" makes loadNewsMessage skip
     * loading entirely, so with that value the screen closes with the "deleted" toast.
     */
    public static void fillCallingIntent(final Intent intent, final long newsMessageId, final String source) {
        logger.log("fillCallingIntent", String.format("newsMessageId: %s", newsMessageId));
        intent.putExtra("nl.nl112.android.newsmessage.id", newsMessageId);
        intent.putExtra("nl.nl112.android.newsmessage.source", source);
    }

    private boolean adVisible = false;
    private k adView;

    /**
     * This screen's own message, read by the handlers and by trackScreen.
     */
    NewsMessage newsMessage = null;

    /**
     * Opens ActivityMap for current message
     */
    final void openMap() {
        Gson gs = new Gson();
        // The message travels to the map screen as JSON under "news_item", not the "pm_item" key
        // the pager detail screen uses.
        String result = gs.toJson(newsMessage);
        Intent myIntent = new Intent(ActivityMessageDetailNews.this, ActivityMap.class);
        myIntent.putExtra("news_item", result);
        startActivity(myIntent);
    }

    /**
     * Opens StreetView Activity for current message
     */
    private void openStreetView() {
        Gson gs = new Gson();
        // Same JSON hand-off under "news_item", to the street view screen.
        String result = gs.toJson(newsMessage);
        Intent myIntent = new Intent(ActivityMessageDetailNews.this, ActivityStreetView.class);
        myIntent.putExtra("news_item", result);
        startActivity(myIntent);
    }

    /**
     * Load news message from the intent extras
     */
    private void loadNewsMessage() {

        final Intent intent = getIntent();
        // A missing id extra falls back to 0.
        final long id = intent.getLongExtra("nl.nl112.android.newsmessage.id", 0);
        final String source = intent.getStringExtra("nl.nl112.android.newsmessage.source");
        logger.log("loadNewsMessage", String.format("Id is: %s, Source is: %s", id, source));

        // Messages not coming from search are loaded from our internal db
        if ((source == null) || !source.equals("S")) {
            // With source "S" nothing is loaded here, so the field stays null.
            try {
                logger.log("loadNewsMessage", "Load news message from db");
                // Any exception from loading or saving is caught and only logged. If the load
                // works but the save fails, the message is still displayed. On first open the read
                // flag is set and saved.
                newsMessage = NewsMessage.load(this, id);

                // set the status to read
                if (!newsMessage.read) {
                    newsMessage.read = true;
                    newsMessage.save(this);
                }

            } catch (final Exception e) {
                logger.log("loadNewsMessage", "Error loading pagermessage", e);
            }

        }

        if (newsMessage != null) {
            logger.log("loadNewsMessage", "set data");

            final TextView tvTitle = (TextView) this.findViewById(R.id.row_title);
            final TextView tvTimestamp = (TextView) this.findViewById(R.id.row_timestamp);
            final ImageView iv = (ImageView) this.findViewById(R.id.ivTopImage);
            final TextView tvAddress = (TextView) this.findViewById(R.id.row_address);
            final TextView tvNewsBody = (TextView) this.findViewById(R.id.row_body);
            final TextView tvNewsSource = (TextView) this.findViewById(R.id.row_bron);
            final ViewGroup vg = (ViewGroup) this.findViewById(R.id.imageContainer);

            // set the title
            tvTitle.setText(newsMessage.title);

            // set timestamp
            final SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy, HH:mm:ss");
            // The stored timestamp is multiplied by 1000 because Date expects milliseconds, so 60
            // becomes 60000 ms.
            final Date d = new Date(newsMessage.timestamp * 1000);
            tvTimestamp.setText(df.format(d));

            // Start downloading and displaying image happens in a background
            // thread created by an ImageLoader

            int imagenr = 0;

            // The top view shows the first entry of getImages when the list has any; otherwise it
            // shows a static map of the coordinates. imagenr is fixed at 0, so the inner check
            // holds whenever the outer one does.
            if (newsMessage.getImages().size() > 0) {
                if (imagenr < newsMessage.getImages().size()) {
                    final String pictureUrl = newsMessage.getImages().get(imagenr);
                    final ImageLoader imageLoader = ImageLoader.getInstance();
                    imageLoader.displayImage(pictureUrl, iv);
                }
            } else {

                final String pictureUrl = "http://maps.googleapis.com/maps/api/staticmap?center=" + newsMessage.latitude + ","
                        + newsMessage.longitude
                        + "&zoom=13&size=400x125&maptype=roadmap&markers=color:red%7Clabel:%7C" + newsMessage.latitude + ","
                        + newsMessage.longitude
                        + "&sensor=false&language=nl&scale=2";

                final ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(pictureUrl, iv);

            }

            // Unlike the pager screen, the address here is taken with getAddress(false).
            tvAddress.setText(newsMessage.getAddress(false));

            logger.log("loadNewsMessage", newsMessage.body);

            Linkify.addLinks(tvNewsBody, Linkify.WEB_URLS);

            // The body is HTML turned into styled text, and LinkMovementMethod makes the links
            // inside it respond to taps.
            tvNewsBody.setText(Html.fromHtml(newsMessage.body));
            tvNewsBody.setMovementMethod(LinkMovementMethod.getInstance());

            // Set NewsSource
            tvNewsSource.setText(String.format("Bron: %s", newsMessage.source));

            // Image views for the message images
            final int[] imageViewIDList = {
                    R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4,
                    R.id.iv_5, R.id.iv_6, R.id.iv_7, R.id.iv_8, R.id.iv_9,
                    R.id.iv_10,
                    R.id.iv_11, R.id.iv_12, R.id.iv_13, R.id.iv_14, R.id.iv_15
            };

            // Hide all imageviews
            for (int loop = 0; loop < imageViewIDList.length; loop++) {

                // All fifteen slots are hidden first, so only slots filled below become visible.
                // The layout must define every id in the list, or findViewById returns null and
                // setVisibility throws.
                final ImageView ivcurrent = (ImageView) this.findViewById(imageViewIDList[loop]);
                ivcurrent.setVisibility(View.GONE);

            }

            // Once there is at least one image, the top view already holds the first image, so
            // slot 1 gets the static map of the coordinates and a click listener instead.
            if (newsMessage.getImages().size() >= 1) {

                final ImageView ivcurrent = (ImageView) this.findViewById(imageViewIDList[0]);

                final String pictureUrl = "http://maps.googleapis.com/maps/api/staticmap?center=" + newsMessage.latitude + ","
                        + newsMessage.longitude
                        + "&zoom=13&size=400x125&maptype=roadmap&markers=color:red%7Clabel:%7C" + newsMessage.latitude + ","
                        + newsMessage.longitude
                        + "&sensor=false&language=nl&scale=2";

                final ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(pictureUrl, ivcurrent);

                ivcurrent.setVisibility(View.VISIBLE);
                ivcurrent.setOnClickListener(new ImageClickListener(this));

            }

            if (newsMessage.getImages().size() > 1) {
                int imageIDListPointer = 1;
                // Images from index 1 onward fill slots 2, 3 and so on, one per image, until
                // either the images or the slots run out, so at most 14 are added. With 4 images:
                // the top shows image 0, slot 1 the map, images 1 to 3 go in slots 2 to 4, and
                // slots 5 to 15 stay hidden. With 20 images, images 15 to 19 are not shown.
                for (int loop = 1; (loop < newsMessage.getImages().size()) && (imageIDListPointer < imageViewIDList.length); loop++) {

                    logger.log("loadNewsMessage", String.format("Add Image: %s", loop));

                    final ImageView ivcurrent = (ImageView) this.findViewById(imageViewIDList[imageIDListPointer]);
                    ivcurrent.setVisibility(View.VISIBLE);
                    final ImageLoader imageLoader = ImageLoader.getInstance();
                    imageLoader.displayImage(newsMessage.getImages().get(loop), ivcurrent);

                    imageIDListPointer++;
                }
            }

            // Make sure the repository keeps sight of this PM
            AppRepository.getInstance().register(newsMessage.getPriority());

        } else {

            // Reached when nothing was loaded, whether because of source "S" or a failed load;
            // finish closes the screen without filling any view.
            Toast.makeText(ActivityMessageDetailNews.this, "Dit 112 nieuwsbericht is inmiddels verwijderd.", Toast.LENGTH_LONG).show();
            ActivityMessageDetailNews.this.finish();

        }

    }

    // Tracking of popular features
    private void trackScreen() {
        final Tracker t = ((Application112nl) getApplication()).getTracker();
        String screen = "ActivityMessageDetailNews";
        // Category ids are compared as exact strings; a category not listed keeps the plain name.
        // The second id, for example, yields "ActivityMessageDetailNews-POL-NEWS". newsMessage has
        // to be loaded, because categoryId is read without a null check.
        if (newsMessage.categoryId.equals("540da8501807b7b5513c9869")) {
            screen = String.format("%s-112HM", screen);
        } else if (newsMessage.categoryId.equals("540da8661807b7fc513c9869")) {
            screen = String.format("%s-POL-NEWS", screen);
        } else if (newsMessage.categoryId.equals("540da9561807b7b3513c9869")) {
            screen = String.format("%s-POL-OPS", screen);
        } else if (newsMessage.categoryId.equals("540da8831807b7b1523c9869")) {
            screen = String.format("%s-POL-VERM", screen);
        }

        t.a(screen);
        t.a(new h().a());
    }

    private void trackShare() {
        final Tracker t = ((Application112nl) getApplication()).getTracker();
        t.a("ActivityMessageDetailNews-Share");
        t.a(new h().a());
    }

    private void trackMobileSite() {
        final Tracker t = ((Application112nl) getApplication()).getTracker();
        t.a("ActivityMessageDetailNews-MobileSite");
        t.a(new h().a());
    }

    private void trackDesktopSite() {
        final Tracker t = ((Application112nl) getApplication()).getTracker();
        t.a("ActivityMessageDetailNews-DesktopSite");
        t.a(new h().a());
    }

    // UI STUFF

    public void btnLinkDesktop(final View v) {
        // Public with a single View parameter, the signature Android requires for a layout onClick
        // handler. Opens newsMessage.url with ACTION_VIEW. btnLinkMobile opens the same URL and
        // differs only in the event it tracks.
        logger.log("onOptionsItemSelected", "optionsItemSelected 2");
        final Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(newsMessage.url));
        ActivityMessageDetailNews.this.startActivity(i);

        // Track feature
        trackDesktopSite();
    }

    public void btnLinkMap(final View v) {
        openMap();
    }

    public void btnLinkMobile(final View v) {
        logger.log("onOptionsItemSelected", "optionsItemSelected 1");
        final Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(newsMessage.url));
        ActivityMessageDetailNews.this.startActivity(i);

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

        // The subject uses headline, while the title view on screen shows title.
        subject = String.format("Alarmmeldingen: %s - %s", newsMessage.headline, newsMessage.getService());
        // The body puts the article URL first, then getShortText(200) of the message, then the
        // source and the store link.
        message = String.format("%s\r\n%s\r\n\r\nBron: %s via de Alarmmeldingen Android app: %s", newsMessage.url, newsMessage.getShortText(200),
                newsMessage.source, "https://play.google.com/store/apps/details?id=nl.nl112.android");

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
        // The layout is set first because loadNewsMessage looks up its views. Loading then happens
        // before the ad setup, because the ad unit depends on the category and the null check
        // skips the ads when loading failed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail_news);

        // init runs on every create, regardless of the feature check below.
        AdManagerOne.init(this);

        StartupHelper sh = new StartupHelper(this);
        sh.start();

        loadNewsMessage();

        // Set up advertising; skipped when the message could not be loaded
        if (AppInfo.isFeatureEnabled(this) && newsMessage != null) {

            AppInfo.adManagerTwo.load();

            final AdView advertView = new AdView(this);

            String adunit = "ca-app-pub-0000000000000000/0000000002";

            // Category ids are compared as exact strings: the first listed category gets its own
            // ad unit, the next three share another, and any other category keeps the default
            // assigned above.
            if (newsMessage.categoryId.equals("540da8501807b7b5513c9869")) {
                adunit = "ca-app-pub-0000000000000000/0000000003";
            } else if (newsMessage.categoryId.equals("540da8661807b7fc513c9869")) {
                adunit = "ca-app-pub-0000000000000000/0000000004";
            } else if (newsMessage.categoryId.equals("540da9561807b7b3513c9869")) {
                adunit = "ca-app-pub-0000000000000000/0000000004";
            } else if (newsMessage.categoryId.equals("540da8831807b7b1523c9869")) {
                adunit = "ca-app-pub-0000000000000000/0000000004";
            }

            advertView.setAdUnitId(adunit);
            advertView.setAdSize(AdSize.g);

            // add the adView to the UI layout
            final LinearLayout adView_holder = (LinearLayout) this.findViewById(R.id.DetailAdMobLayout);
            // Needs the layout set in onCreate; otherwise the holder lookup returns null and
            // addView throws.
            adView_holder.addView(advertView);

            // start loading the ad
            advertView.loadAd(new AdRequest.Builder().build());

        }

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Inflates the menu that holds the delete action handled in onOptionsItemSelected.
        this.getMenuInflater().inflate(R.menu.activity_message_detail_news, menu);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean bReturn = true;

        if (item.getItemId() == R.id.action_delete) {
            logger.log("onOptionsItemSelected", "Delete pressed");

            // Nothing is deleted here. The dialog hands the outcome to YesListener or NoListener,
            // each of which is given this activity.
            ConfirmDialog.show(
                    ActivityMessageDetailNews.this,
                    "Verwijderen",
                    "Weet u zeker dat u dit nieuwsbericht wilt verwijderen?", "Ja", "Nee",
                    new YesListener(this),
                    new NoListener(this)

                    );

        } else {
            // Other items go to the superclass, so its handling and its return value are kept.
            bReturn = super.onOptionsItemSelected(item);
        }

        return bReturn;

    }

    @Override
    protected void onPause() {
        super.onPause();

        logger.log("onPause", "");

        if (adVisible) {
            if (adView != null) {
                adView.b();
                AdHelper.clear(this);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d("112", "OnResume");

        // check if refresh is due.. if so, trigger refresh of repository
        if (nl.nl112.android.base.data.AppPreferences.isRefreshDue(this)) {
            // A refresh is triggered only when the preferences say one is due. trackScreen runs on
            // every resume and reads newsMessage.categoryId.
            AppRepository.getInstance().refresh();
        }
        trackScreen();

    }

    public void onTopImageClicked(final View view) {
        // without images, open the map instead
        if ((newsMessage.imageUrls == null) || (newsMessage.imageUrls.length <= 0)) {
            openMap();
        }
    }

}
