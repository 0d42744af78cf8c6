/*
 * Shows a Street View panorama inside an embedded WebView, for a latitude and longitude passed as
 * intent extras. Callers use show, which fills the extras through fillCallingIntent and starts the
 * activity for a result with request code 2010. onCreate finds the views, and updateUi builds the
 * Maps URL, attaches a client that shows the progress bar until a page finishes, and loads the
 * URL.
 */
package nl.nl112.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import nl.nl112.android.data.NewsMessage;

public class ActivityStreetViewWebView extends AppCompatActivity {
	
	private static final String TAG = ActivityMessageDetailNewsEmbed.class.getName();
	public static final String PARAM_LATITUDE = "nl.nl112.android.streetView.latitude";
	public static final String PARAM_LONGITUDE = "nl.nl112.android.streetView.longitude";

	private NewsMessage currentNewsMessage;
	private long currentNewsMessageId = 0;
	private ProgressBar progressBar;
	private WebView webView;
	private String openedFrom;

	public static void show(final Activity callingActivity, final double locationLatitude, final double locationLongitude) {
		Intent intent = new Intent(callingActivity, ActivityStreetViewWebView.class);
		fillCallingIntent(intent, locationLatitude, locationLongitude);
		callingActivity.startActivityForResult(intent, 2010);
	}

	public static void fillCallingIntent(Intent i, double locationLatitude, double locationLongitude) {
		i.putExtra(PARAM_LATITUDE, locationLatitude);
		i.putExtra(PARAM_LONGITUDE, locationLongitude);
	}

	/**
	 * Called when the activity is created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_street_view_web_view);
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		updateUi();
	}

	private void updateUi() {
		 
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new StreetViewWebViewClient(progressBar));
		webView.loadUrl(getUrl());
	}

	private String getUrl() {
		double latitude = getLatitudeParameter();
		double longitude = getLongitudeParameter();

		// The coordinates are joined by %2C, the URL-encoded comma, so 52.1 and 5.1 give
		// viewpoint=52.1%2C5.1. When the extras are missing, both values are 0.0.
		return "https://www.google.com/maps/@?api=1&map_action=pano&viewpoint=" + latitude + "%2C" + longitude + "&heading=-45&pitch=38&fov=80";
	}

	private class StreetViewWebViewClient extends WebViewClient {
		private ProgressBar progressBar;

		public StreetViewWebViewClient(ProgressBar progressBar) {
			this.progressBar = progressBar;
			// The bar is shown once, when the client is built; each finished page hides it, and
			// later page loads do not show it again.
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this same WebView, and returning true marks the navigation
			// as handled here.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
		}

	}

	private double getLatitudeParameter() {
		return getIntent().getDoubleExtra(PARAM_LATITUDE, 0d);
	}

	private double getLongitudeParameter() {
		return getIntent().getDoubleExtra(PARAM_LONGITUDE, 0d);
	}
	
	/**
	 * Reads the source extra once and caches it. If the extra is absent, the field stays null and
	 * the extra is read again on the next call.
	 */
	private String getOpenedFrom() {
		if (openedFrom == null) {

			openedFrom = getIntent().getStringExtra("nl.nl112.android.newsmessage.source");
		}
		return openedFrom;
	}
}
