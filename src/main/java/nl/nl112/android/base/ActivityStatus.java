/*
 * Builds a one-shot diagnostics screen in onCreate. It reports network connectivity, Maps
 * availability, the device location, the three configured locations and, for PRO users, a
 * shortened GCM registration id with the last GCM message. Each row is filled once with a Dutch
 * status text, so nothing refreshes until the activity is recreated. The device location is
 * reverse geocoded into a readable address when possible, falling back to raw coordinates. The
 * configured locations are shown as coordinates converted from microdegrees.
 */
package nl.nl112.android.base;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.List;

import nl.nl112.android.R;
import nl.nl112.android.base.data.AppPreferences;
import nl.nl112.android.base.data.GeoPoint;
import nl.nl112.android.base.data.MapsChecker;
import nl.nl112.android.base.data.NetworkChecker;
import nl.nl112.android.base.gcm.GcmRegistrar;
import nl.nl112.android.base.util.AppInfo;

public class ActivityStatus extends Activity {

	/**
	 * Called from onResume; sends one screen view per return to the foreground on the
	 * application's shared tracker.
	 */
	private void trackScreen() {
		// Get tracker.
		Tracker t = ((Application112nl) getApplication()).getTracker();

		// Set screen name.
		t.a("ActivityStatus");

		// Send a screen view.
		t.a(new com.google.android.gms.analytics.h().a());
	}
	
	/**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {  
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);

        TextView txtInternet = (TextView) findViewById(R.id.txtStatusInternetOK);
        TextView txtMaps = (TextView) findViewById(R.id.txtStatusMapsAPIOK);
        TextView txtLocation = (TextView) findViewById(R.id.txtStatusCurrentLocation);
        TextView txtAltCurrLocation = (TextView) findViewById(R.id.txtStatusAltCurrLocationOK);
        TextView txtExtraLocation1 = (TextView) findViewById(R.id.txtStatusExtraLocation1OK);
        TextView txtExtraLocation2 = (TextView) findViewById(R.id.txtStatusExtraLocation2OK);

        // GCM fields
        TextView txtGcmCode = (TextView) findViewById(R.id.txt_gcm_code);
        TextView txtGcmMsg = (TextView) findViewById(R.id.txt_gcm_msg);
        // Both GCM rows keep their layout visibility unless the user is PRO, in which case they
        // are shown below.
        TableRow rowGcm = (TableRow) findViewById(R.id.tablerow_gcm);
        TableRow rowGcm2 = (TableRow) findViewById(R.id.tablerow_gcm2);

        
        if (NetworkChecker.isConnected(this)) {
            txtInternet.setText("Verbonden");
        } else {
            txtInternet.setText("Niet verbonden");
    	}

        if (MapsChecker.isAvailable(this)) {
            txtMaps.setText("OK");
        } else {
            txtMaps.setText("Niet beschikbaar (installeer indien mogelijk)");
    	}

        // With firstTime true, getAddress falls back to the most accurate last-known location of
        // the enabled providers when LocationService holds no address yet. A null result means no
        // provider has any fix.
        if (AppPreferences.isCurrentLocationEnabled(this)) {
            Address address = LocationService.getAddress(this, true);
            if (address != null) {
                String cityName = "";
				Geocoder gcd = new Geocoder(this);

				List<Address> addresses;
				try {
					// Asks for at most one address. Any exception, such as an IOException when the
					// lookup fails, leads to the raw-coordinate text in the catch.
					addresses = gcd.getFromLocation(address.getLatitude(), address.getLongitude(), 1);
					if (addresses.size() >= 1) {
						// The lines up to and including getMaxAddressLineIndex are joined and the
						// locality is appended. For example, a max index of 1 gives "line0, line1,
						// locality".
						for (int j = 0; j <= addresses.get(0).getMaxAddressLineIndex(); j++) {
						    cityName += addresses.get(0).getAddressLine(j) + ", ";
						}
					    cityName = cityName + addresses.get(0).getLocality();
						txtLocation.setText(cityName);
					} else {
						// No match was found, so the row shows "(latitude, longitude)" of the
						// device fix.
						txtLocation.setText("(" + address.getLatitude() + ", " + address.getLongitude() + ")");
					}
				} catch (Exception e) {
					txtLocation.setText("(" + address.getLatitude() + ", " + address.getLongitude() + ")");
				}
            } else {
                txtLocation.setText("Onbekend");        
            }
        } else {
            txtLocation.setText("Uitgeschakeld");
    	}

        // Slot 3 fills the alternative-current-location row; slots 1 and 2 below follow the same
        // pattern for the two extra locations.
        if (AppPreferences.isLocationEnabled(3, this)) {
        	try {
        		GeoPoint address = AppPreferences.getLocation(3, "Amsterdam", this);
        		if (address != null) {
                    // Coordinates are stored as integer microdegrees, e.g. longitudeE6 4900000
                    // becomes 4900000 / 1E6 = 4.9. The text is built as (longitude, latitude).
                    Float longitude = new Long(address.longitudeE6).floatValue()/1E6f;
                    Float latitude = new Long(address.latitudeE6).floatValue()/1E6f;
                    txtAltCurrLocation.setText("("+longitude+", "+latitude+")");
        		} else {
        			// A null GeoPoint and an IOException both produce the same check-your-input
        			// message.
        			txtAltCurrLocation.setText("Onbekend. (controleer de invoer)");
        		}
        	} catch (IOException e) {
        		txtAltCurrLocation.setText("Onbekend. (controleer de invoer)");
        	} 
        } else {
            txtAltCurrLocation.setText("Uitgeschakeld");
    	}

        // Same conversion and messages as slot 3, for extra location 1.
        if (AppPreferences.isLocationEnabled(1, this)) {
        	try {
        		GeoPoint address = AppPreferences.getLocation(1, "Rotterdam", this);
        		if (address != null) {
                    Float longitude = new Long(address.longitudeE6).floatValue()/1E6f;
                    Float latitude = new Long(address.latitudeE6).floatValue()/1E6f;
                    txtExtraLocation1.setText("("+longitude+", "+latitude+")");
        		} else {
        			txtExtraLocation1.setText("Onbekend. (controleer de invoer)");
        		}
        	} catch (IOException e) {
        		txtExtraLocation1.setText("Onbekend. (controleer de invoer)");
        	} 

        } else {
        	txtExtraLocation1.setText("Uitgeschakeld");
    	}

        // Same again for extra location 2.
        if (AppPreferences.isLocationEnabled(2, this)) {
        	try {
        		GeoPoint address = AppPreferences.getLocation(2, "Utrecht", this);
        		if (address != null) {
                    Float longitude = new Long(address.longitudeE6).floatValue()/1E6f;
                    Float latitude = new Long(address.latitudeE6).floatValue()/1E6f;
                    txtExtraLocation2.setText("("+longitude+", "+latitude+")");
        		} else {
        			txtExtraLocation2.setText("Onbekend. (controleer de invoer)");
        		}
        	} catch (IOException e) {
        		txtExtraLocation2.setText("Onbekend. (controleer de invoer)");
        	} 
        } else {
        	txtExtraLocation2.setText("Uitgeschakeld");
    	}

        if (AppInfo.isPro(this) == true) {
            rowGcm.setVisibility(View.VISIBLE);
    		rowGcm2.setVisibility(View.VISIBLE);
        	// Created here only to read the stored registration id.
        	GcmRegistrar gcmPreferences = new GcmRegistrar(this, "YOUR_GCM_SENDER_ID", null, false);
            String gcmCode = gcmPreferences.getRegistrationId();
            // Ids of 16 characters or fewer, including an empty one, show ERROR. Longer ids show
            // only their last 8 characters, e.g. a 20-character id shows "..." followed by
            // characters 12 to 19.
            if (gcmCode.length()>16) {
            	txtGcmCode.setText("..."+gcmCode.substring(gcmCode.length()-8));
            } else {
            	txtGcmCode.setText("ERROR");
            }
            txtGcmMsg.setText(AppPreferences.getGcmMessage());
        } 
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Update analytics
        trackScreen();
	}

}
