/*
 * Runs a text search over messages and lists the hits, with a banner for non-PRO users. A search
 * intent reaches search() through onCreate on first launch, or through onNewIntent when the
 * activity is already running. search() shows the progress view and hands the query to a new
 * SearchTask, whose results go through loadResults into MessageLoader together with this
 * activity's adapter and cursor. Tapping a row opens ActivityMessageDetail for that row id, and
 * every onResume records a screen view.
 */
package nl.nl112.android.base;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

import nl.nl112.android.R;
import nl.nl112.android.base.data.MessageLoader;
import nl.nl112.android.base.data.PagerMessage;
import nl.nl112.android.base.util.AppInfo;

/**
 * Search 112nl messages
 *
 */
public class ActivitySearch extends ListActivity {
	// Data
	public static List<PagerMessage> results = null;

	Context context;
	LinearLayout searchInProgress;

	// Database contents
	private SimpleCursorAdapter adapter;
	private MatrixCursor cursor = null;

	/**
	 * Called from onResume, so each time the activity comes to the foreground one screen view is
	 * sent on the shared tracker that Application112nl creates on first use with the PRO or FREE
	 * ID.
	 */
	private void trackScreen() {
		// Get tracker.
		Tracker t = ((Application112nl) getApplication()).getTracker();

		// Set screen name.
		t.a("ActivitySearch");

		// Send a screen view.
		t.a(new com.google.android.gms.analytics.h().a());
	}
	
	/**
	 * Must run after onCreate has looked up searchInProgress, otherwise the visibility call fails.
	 * The title shows the query in quotes, e.g. query brand gives Zoeken in omgeving: "brand".
	 */
	private void search(String query) {
        Log.d("112", "Search() starting...");
        searchInProgress.setVisibility(View.VISIBLE);
		SearchTask searchTask = new SearchTask(this);
		this.setTitle("Zoeken in omgeving: \""+query+"\"");
		searchTask.execute(query);	
	}
	
	// Called by the search task with the found messages
	private void loadResults(List <PagerMessage> results) {
		Log.d("112", "Start loading data");
		MessageLoader.getInstance(this).loadMessages(this, results, adapter, cursor, false);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Init
        searchInProgress = (LinearLayout) findViewById(R.id.search_in_progress);
        // Stays hidden until search() starts a query.
        searchInProgress.setVisibility(View.GONE);
        context = this;

		// Only free users get a banner, built in code and appended to the listadmob layout.
		if (!AppInfo.isPro(this)) {
			AdView adView = new AdView(this);
			adView.setAdUnitId("YOUR_SEARCH_AD_UNIT_ID");
			adView.setAdSize(AdSize.g);
			LinearLayout mainLayout = (LinearLayout) findViewById(R.id.listadmob);
			mainLayout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		
        Intent intent = getIntent();
        // Only an ACTION_SEARCH launch starts a search; any other launch leaves the list empty.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
        	//manual search
            String query = intent.getStringExtra(SearchManager.QUERY);
            Log.d("112", "Search received: " + query);
            search(query);
          }
        }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Log.d("112", "Search result clicked an Id: " + id);
        super.onListItemClick(l, v, position, id);
        
        Intent intencion = new Intent(this, ActivityMessageDetail.class);  	          
        // The adapter row id is narrowed from long to int before it is passed on, and the "S"
        // marker goes to fillCallingIntent unchanged.
        ActivityMessageDetail.fillCallingIntent(intencion, (int) id, "S");
        
        startActivity(intencion);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when a search reaches the instance that is already running; getIntent() still
        // returns the launching intent, so the query is read from the parameter instead.
        super.onNewIntent(intent);
        Log.d("112", "OnNewIntent called");
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            Log.d("112", "Search received: " + query);
            search(query);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Update analytics
        trackScreen();
	}

}
