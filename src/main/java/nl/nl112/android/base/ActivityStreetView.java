/*
 * Shows a Street View panorama for one message passed as JSON in the starting intent: a pager
 * message under pm_item or a news message under news_item. onCreate decodes whichever one is
 * present with Gson, fills the title and address text, and points the panorama fragment at the
 * message's coordinates. Free users also get a banner. The navigation button reuses the same
 * decoded message to pass its address to a navigation intent.
 */
package nl.nl112.android.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import nl.nl112.android.R;
import nl.nl112.android.base.data.NewsMessage;
import nl.nl112.android.base.data.PagerMessage;
import nl.nl112.android.base.util.AppInfo;
import nl.nl112.android.base.util.DebugLogger;

public class ActivityStreetView extends ActionBarActivity {
	private static DebugLogger log = new DebugLogger("112", AppInfo.DEBUG, "ActivityStreetView");
	
    /**
     * Assigned in setPanoramaLocation from the layout fragment and used there to set the position.
     */
    private StreetViewPanorama streetViewPanorama;

	// Data

	private PagerMessage message;
    /**
     * onCreate sets exactly one of message and newsMessage and leaves the other null;
     * onButtonNavClick relies on this to choose.
     */
    private NewsMessage newsMessage;

	// Screen Items
	private TextView titleView;
	private TextView descriptionView;


	private void trackScreen() {
		// Get tracker.
		Tracker t = ((Application112nl) getApplication()).getTracker();

		// Set screen name.
		t.a("ActivityStreetView");

		// Send a screen view.
		t.a(new com.google.android.gms.analytics.h().a());
	}

	/**
	 * Needs setContentView to have run first, because the fragment with id svp comes from the
	 * layout. The fragment is looked up again on each call.
	 */
	private void setPanoramaLocation(LatLng ll){
		// get street view 
        SupportStreetViewPanoramaFragment streetViewPanoramaFragment =
                (SupportStreetViewPanoramaFragment)
                        getSupportFragmentManager().findFragmentById(R.id.svp);
        
        streetViewPanorama = streetViewPanoramaFragment.C();

        streetViewPanorama.setPosition(ll);
	}
    
	public void onButtonNavClick(View view) {
		// We start navigation ... create an intent so we can start navigation 
		Intent intent = null;
		// message is null exactly when onCreate took the news path. Spaces in the address become
		// +, e.g. "ab cd" gives google.navigation:q=ab+cd.
		if (message != null){
			intent = new Intent(Intent.ACTION_VIEW, 
					Uri.parse(String.format("google.navigation:q=%s",message.getAddressText(true).replace(" ", "+"))));	        		       
		} else
			intent = new Intent(Intent.ACTION_VIEW, 
					Uri.parse(String.format("google.navigation:q=%s",newsMessage.getAddressText(true).replace(" ", "+"))));	        		       		
		// startActivity throws ActivityNotFoundException if no installed app handles the
		// google.navigation scheme.
		startActivity(intent);
	}


	/**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {  
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street_view);

        // Get reference to screen elements
        titleView = (TextView) findViewById(R.id.tvMapTitle);

        descriptionView = (TextView) findViewById(R.id.tvMapDescription);

        // Get the message data from the intencion
        Intent intencion = getIntent();
        Gson gson = new Gson();
        
        String recMsg = intencion.getStringExtra("pm_item");
        String recNewsMsg = intencion.getStringExtra("news_item");

        // A missing or empty pm_item selects the news path. news_item must then hold NewsMessage
        // JSON, otherwise fromJson returns null and the next line fails.
        if ((recMsg == null) || (recMsg.equals(""))) {
        	//Process news msg
        	newsMessage = gson.fromJson(recNewsMsg, NewsMessage.class);
        	titleView.setText(newsMessage.title);
			descriptionView.setText(newsMessage.getAddressText(true));
            // LatLng takes latitude first, then longitude.
            LatLng ll = new LatLng(newsMessage.latitude, newsMessage.longitude);
            setPanoramaLocation(ll);
			log.debug("onCreate",String.format("News Message: %s, %s" ,ll.a,ll.b));
       } else {
        	//Process string received
        	message = gson.fromJson(recMsg, PagerMessage.class);
        	// Display map objects on screen
        	titleView.setText(message.title);
			descriptionView.setText(message.getAddressText(true));
            LatLng ll = new LatLng(message.latitude, message.longitude);
	   		setPanoramaLocation(ll);
			log.debug("onCreate",String.format("Message: %s, %s" ,ll.a,ll.b));
        }

		// Free users get a banner, created in code and appended to the containerAdMob view group.
		if (!AppInfo.isPro(this)) {
			AdView adView = new AdView(this);
			adView.setAdUnitId("YOUR_STREETVIEW_AD_UNIT_ID");
			adView.setAdSize(AdSize.g);
			ViewGroup layout = (ViewGroup) findViewById(R.id.containerAdMob); 
			layout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Update analytics
        trackScreen();
	}

}
