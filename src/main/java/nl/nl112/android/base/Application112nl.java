package nl.nl112.android.base;

import android.app.Application;
import android.content.Context;

import com.a.a.b.d;
import com.a.a.b.f;
import com.a.a.b.g;
import com.a.a.b.h;
import com.a.a.b.j;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import nl.nl112.android.R;
import nl.nl112.android.base.util.AppInfo;

public class Application112nl extends Application {
	
    
	/**
	 * Returns null until onCreate has run for this process.
	 */
	public static Context getAppContext() {
        return appContext;
    }
	
	/**
     * Initialize the ImageLoader which handles retrieving and caching of images from urls
     */
    private void initImageLoader() {
        d defaultOptions = new f()
        	.a(true)
        	.b(true)
            .b(R.drawable.uil_none)
            .c(R.drawable.uil_error)
            .a(R.drawable.uil_none)
            .a();
        
        h config = new j(getApplicationContext())
            .a(defaultOptions)
            .a();

        g imageLoader = g.a();
        imageLoader.a(config);
    }

	/**
	 * Returns the analytics tracker, creating it with the PRO or FREE tracking ID on first use.
	 */
	synchronized Tracker getTracker() {
		// synchronized so concurrent first calls create a single tracker. The PRO/FREE ID is
		// chosen once per process, so a later change of pro status applies only after a restart.
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

			if (AppInfo.isPro(this) == true) {
				// Use the PRO tracking ID
				tracker = analytics.a("YOUR_PRO_TRACKING_ID");
			} else {
				// Use the FREE tracking ID
				tracker = analytics.a("YOUR_FREE_TRACKING_ID");			
			}
		}
		return tracker;
	}

	
	/**
     * Called when the application is starting, before any other application objects have been created.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // init
        appContext = this;
        initImageLoader();
    }
    
	
	// Fields
	private static Context appContext = null;
	Tracker tracker = null;
}
