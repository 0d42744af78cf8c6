package nl.nl112.android.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import java.util.Date;
import java.util.List;

import nl.nl112.android.base.data.AppPreferences;
import nl.nl112.android.base.util.AppInfo;
import nl.nl112.android.base.util.DebugLogger;

/**
 * Background service that manages location updates and sends out
 * intent on location change.
 */
public class LocationService extends Service {
	static DebugLogger log = new DebugLogger("112", AppInfo.DEBUG, "LocationService");

	//The real action happens at the Location listener
	private LocationManager locationManager;
	private LocationListener locationListener;
	
	// Current data - retrieved by referring Activities
	private static Address lastAddress = null;
	private static Date lastLocationTime = null;
	/**
	 * Overwritten each time listening starts, not only on the first start.
	 */
	public static Date monitoringStart = null;

	// Function to retrieve location  
	public static Address getAddress(Context context, boolean firstTime) {
		// If not initialized we are not running yet and we need to get location info first
		if (lastAddress == null && firstTime) {
			// With firstTime=false, which is how the listener calls it with a null context, the
			// context is never used and only the cached fix is returned.
			return requestAddress(context);
		}
		// Return stored address
		return lastAddress;
	}


	// Service Control Commands 
	public static void start(Context context) {
		log.debug("actionStart", "");
		Intent i = new Intent(context, LocationService.class);
		context.startService(i);
	}
	
	
	/**
	 * Builds a coordinates-only Address from the best last known fix. The result is not cached in
	 * lastAddress. Any exception yields null.
	 */
	private static Address requestAddress(Context context) {
		Address device_address = null;
		try {
			Location nloc = getMostRecentLocation(context);
			if (nloc != null) {
				device_address = new Address(null);
				device_address.setLongitude(nloc.getLongitude());
				device_address.setLatitude(nloc.getLatitude());
			} else {
				log.warn("getMostRecentDeviceLocation",  "No location available");				
			}
		} catch(Exception ex) {
			device_address = null;
			log.error("getMostRecentDeviceLocation", "", ex);
		}

		return device_address;
	}

	// Local member methods

	// The change location intent of this service
	Intent locationChangeIntent = new Intent("com.ringdesk.broadcast.locationchange");
			
	// The Handler that gets information back from the callback when a change in
	// address has occurred
	private final Handler handler = new Handler();

	/**
	 * Posted through the handler created with the service, so the broadcast is sent from that
	 * looper rather than from the listener callback.
	 */
	final void postLocationChange() {
		// Update status
		handler.post( new Runnable()
		{
			public void run( )
			{
				// tell interested classes that the location has changed 
				sendBroadcast(locationChangeIntent);
			}
		}
		);
	}

	// Set and get static data
	private static synchronized void setLastAddress(Address address) { 
		lastAddress = address;
	}

	private static synchronized void setLastLocationTime(Date dateTime) { 
		lastLocationTime = dateTime;
	}

	/**
	 * Chooses by accuracy radius, where smaller is better, not by how recent the fix is. On equal
	 * accuracy the provider listed earlier is kept.
	 */
	private static Location getMostRecentLocation(Context context) {
		LocationManager mlocMngr = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		List<String> listLocationProviders = mlocMngr.getProviders(true);

		// pick the most accurate last known location of all enabled providers
		Location mostRecentLocation = null;
		for (String locProv : listLocationProviders) {
			Location tmp = mlocMngr.getLastKnownLocation(locProv);
			if (tmp!= null) {
				if (mostRecentLocation == null) {
					mostRecentLocation = tmp; 
				} else {
					if (tmp.getAccuracy() < mostRecentLocation.getAccuracy())
						mostRecentLocation = tmp; 
				}
			}
		}
		return mostRecentLocation;
	}


	/**
	 * Starts listening to network location updates, unless already listening.
	 */
	private void startListening() {
		log.debug("startListeningToLocationUpdates", "");

		//monitoring can only start if not already running
		if (locationManager == null) {

			// remember when monitoring started
			monitoringStart = new Date();

			log.debug("startListeningToLocationUpdates", "Start monitoring");
			// Acquire a reference to the system Location Manager
			locationManager =
					(LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

			// Define a listener that responds to location updates
			locationListener = new LocationListener() {

				public void onLocationChanged(Location location) {
					// Called when a new location is found by the network location provider.
					if (location.getAccuracy()<100) { //only when precise enough
						// A broadcast is sent only when the formatted position text changes, so a
						// fix that formats the same stays silent.
						String previousLatLong = LatLongFormat.fromAddress(LocationService.getAddress(null, false));
						String currentLatLong = LatLongFormat.fromCoordinates(location.getLatitude(), location.getLongitude());
						Address address = new Address(null);
						address.setLongitude(location.getLongitude());
						address.setLatitude(location.getLatitude());
						setLastAddress(address);

						Date timestamp = new Date(location.getTime());
						setLastLocationTime(timestamp);
						log.debug("onLocationChanged", "new timestamp "+timestamp.toString()+" prev "+previousLatLong+" new "+currentLatLong);
						if (!previousLatLong.equals(currentLatLong)) {
							postLocationChange();
						}

						// stop listening once a precise enough location is known
						log.debug("startListeningToLocationUpdates", "Stop monitoring");
						// Stops after the first precise fix. Clearing locationManager lets the
						// next onStartCommand register again.
						locationManager.removeUpdates(locationListener);
						locationManager = null;
					}
				}

				public void onStatusChanged(String provider, int status, Bundle extras) {}

				public void onProviderEnabled(String provider) {}

				public void onProviderDisabled(String provider) {}
			};

			// Minimum time between updates in ms. Pro uses 480000 (8 min). Free converts its
			// interval in minutes to ms, e.g. 15 → 900000. The minimum distance is 100 m.
			long timeOut;
			if (AppInfo.isPro(this)==true) {
				timeOut = 480000L; // 8 minutes
			} else {
				timeOut = 1000L * (AppPreferences.getPollInterval(this) * 60L); //use preference here
			}
			// Register the listener with the Location Manager to receive location updates
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 
					timeOut,
					100, 
					locationListener);
		} else {
			log.debug("startListeningToLocationUpdates", "Monitoring already running");
		}
	}



	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		log.debug("onDestroy", "");

		super.onDestroy();
		// After a precise fix locationManager is already null, so nothing is removed twice.
		if ((locationListener != null) && (locationManager != null)) 
			locationManager.removeUpdates(locationListener);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		log.debug("onStartCommand", "");
		// Exceptions from registering are only logged, and the service still reports START_STICKY.
		try {
			startListening();
		} catch (Exception e) {
			log.error("onStartCommand", "", e);
		}
		// START_STICKY has the system recreate the service after it is killed. The restart calls
		// onStartCommand again, which resumes listening.
		return START_STICKY;
	}

}
