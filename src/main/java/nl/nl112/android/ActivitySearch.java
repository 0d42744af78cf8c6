/*
 * Runs a location search from a search intent. The phrase is geocoded to an address, and the web
 * service is asked for messages around that point within the radius stored in preferences. A
 * progress panel stays visible while the search loads. Both onCreate and onNewIntent pass the
 * query to Search, which cancels any earlier SearchTask before it starts a new one. Finished
 * results are kept in the static LastPmeSearchResultList and handed to the shared
 * ListActivityDataLoader to fill the list. Tapping a row opens the message detail screen for that
 * row id.
 */
package nl.nl112.android;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import nl.nl112.android.data.ListActivityDataLoader;
import nl.nl112.android.data.LocationHelper;
import nl.nl112.android.data.PagerMessage;
import nl.nl112.android.data.PreferencesHelper;
import nl.nl112.android.new2018.services.Dependencies;
import nl.nl112.android.util.AppSettings;

public class ActivitySearch extends ListActivity {

	//data loaded from the webservice/db
	private SimpleCursorAdapter mAdapter;
	private MatrixCursor mCursor = null;
	private Context mContext;
	//Layouts linked to the interface
	private LinearLayout mUISearchInProgress;
	/**
	 * Holds only the most recently started search task; Search replaces it after cancelling the
	 * previous one.
	 */
	private SearchTask mTask = null;
	
	/**
	 * Written by onPostExecute of each finished search and, being static, kept across activity
	 * instances; null until the first search completes. A search that finds no location or fails
	 * stores an empty list rather than null.
	 */
	public static List<PagerMessage> LastPmeSearchResultList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)  {

		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // The panel must be looked up before the search at the end of onCreate runs, since Search
        // makes it visible.
        this.mUISearchInProgress = (LinearLayout)findViewById(R.id.search_in_progress);
        this.mUISearchInProgress.setVisibility(View.GONE);
        
        // The background task uses this context for geocoding and for reading the search radius,
        // so it is set before any search can start.
        mContext = this;
        
		// The banner is built in code and added to the listadmob container only when ads are
		// enabled; otherwise that container stays empty.
		if (AppSettings.doShowAds()) {
	        AdView adView = new AdView(this);
	        adView.setAdUnitId(AppSettings.GetAdMobBannerId2018());
	        adView.setAdSize(AdSize.SMART_BANNER);
	        LinearLayout layout = (LinearLayout)findViewById(R.id.listadmob);
	        layout.addView(adView);
	        AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
		}

		// Get the intent, verify the action and get the query
		Intent intent = getIntent();
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
		  String query = intent.getStringExtra(SearchManager.QUERY);
		  Log.d("112", "Search received: " + query); 
		  Search(query);
		}		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from a detail screen records another screen view.
		writeAdMobAnalyticsHit();
	}
	
	/*
	 * Handles a search intent delivered to the already running activity, just like a search
	 * received in onCreate.
	 */
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("112", "OnNewIntent called"); 
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
		  String query = intent.getStringExtra(SearchManager.QUERY);
		  Log.d("112", "Search received: " + query);
		  Search(query);
		}
    }
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		Log.d("112", "Search result clicked an Id: " + id);
		
		super.onListItemClick(l, v, position, id);

		Intent i = new Intent(this, ActivityMessageDetail.class);
		// The row id is narrowed to int before it is passed on, together with the marker "S".
		ActivityMessageDetail.fillCallingIntent(i, (int)id, "S");
		startActivity(i);
	}

	private void Search(String Phrase) {
		Log.d("112", "Search() starting...");
		
		this.mUISearchInProgress.setVisibility(View.VISIBLE);
		
		// A search still running is cancelled, so its results and its end of progress never
		// follow this one.
		if (mTask != null) {
			mTask.cancel(true);
		}
		mTask = new SearchTask();
		
		// For the phrase Utrecht, the title reads Zoeken in omgeving: "Utrecht".
		String CurrentActivityTitle = "Zoeken in omgeving: \"" + Phrase + "\"";
	    this.setTitle(CurrentActivityTitle);			
		
		//Start background searching of the data
	    mTask.execute(Phrase);
	}
	
	/* Below the search results are loaded in a ListView */
	
	class SearchTask extends AsyncTask<String, Integer, List<PagerMessage>> {

		@Override
		protected List<PagerMessage> doInBackground(String... searchphrases) {
			
			List<PagerMessage> pmeList = new ArrayList<PagerMessage>();
			
			try {
				String searchphrase = searchphrases[0]; 
				// Progress values go to onProgressUpdate, which only calls the base class.
				publishProgress(0);
				
				// Geocoding runs here on the worker thread. A null address means the phrase
				// matched no place, and the method then returns the empty list.
				Address locationAddress = LocationHelper.getLocationFromAddress(mContext, searchphrase);
				if (locationAddress!=null) {
					Log.d("112", "Location found for: " + searchphrase);
					// The address coordinates and the radius from preferences form the query, and
					// the list the service returns replaces the empty one.
					pmeList = Dependencies.getSearchWebService().search(locationAddress.getLatitude(), locationAddress.getLongitude(), PreferencesHelper.getSearchStraal(mContext));
				} else {
					Log.d("112", "No location found for: " + searchphrase);					
					publishProgress(100);
				}
				
			} catch (Exception e) {
				// A failure is only logged, and the list is returned as it stands: empty when the
				// failure came before the service call returned.
				Log.d("112", "Error querying: " + e.getMessage());
			}
			return pmeList;  
	     }

		@Override
	    protected void onProgressUpdate(Integer... values) {
	         super.onProgressUpdate(values);
	        
	         //TODO: Update an interface if wanted
	     }

		@Override
	    protected void onPostExecute(List<PagerMessage> result) {
	         // AsyncTask calls this on the main thread, and only for a task that was not
	         // cancelled, so the stored list and the hidden panel always belong to the latest
	         // search.
	         super.onPostExecute(result);
	         
	         //Save the result in a static property
	         LastPmeSearchResultList = result;
	         
	         //Display the messages on the screen
	         LoadData(result);

	         //Hide "Loading..."
	         mUISearchInProgress.setVisibility(View.GONE);
	     }		
		
	}
	
	private void LoadData(List<PagerMessage> pmeList) {
		Log.d("112", "Start loading data");
		// mAdapter and mCursor are passed in their current state; this class does not assign them
		// itself.
		ListActivityDataLoader loader = ListActivityDataLoader.getSingleton(this);
		loader.LoadData(this, pmeList, mAdapter, mCursor, false);
	}
	
	/**
	 * Sends a screen view hit for this activity to the analytics tracker.
	 */
	private void writeAdMobAnalyticsHit() {
		// The tracker comes from the application object, so this cast requires the app to run as
		// Application112nl.
		Tracker mTracker = ((Application112nl)getApplication()).getAdMobTracker();
		mTracker.setScreenName("ActivitySearch");
		mTracker.send(new HitBuilders.AppViewBuilder().build());
	}
}
