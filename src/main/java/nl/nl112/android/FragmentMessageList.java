/*
 * Shows the pager messages stored in the local database as a list, one row per message with its
 * text, address, distance from the last known location, age, and a colour and icon chosen by
 * emergency service. Creating the fragment and each location update request a forced data
 * download. Broadcast receivers are registered in onResume and unregistered in onPause, and each
 * one reloads the list or refreshes the location text. getListData stores the current location in
 * a field that the row filling reads for distances, and posts a main-thread switch between the
 * list and a "no messages" view. A static background task turns the location into a place name for
 * the explanation text shown in that empty view.
 */
package nl.nl112.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.List;

import nl.nl112.android.android.services.AndroidServiceManager;
import nl.nl112.android.android.services.LocationService;
import nl.nl112.android.android.services.download.DownloadDataInstruction;
import nl.nl112.android.data.PagerMessage;
import nl.nl112.android.data.PreferencesHelper;
import nl.nl112.android.new2018.services.Dependencies;
import nl.nl112.android.services.ServiceDependencies;
import nl.nl112.android.util.AppSettings;
import nl.nl112.android.util.Logger;
import nl.nl112.android.util.widgets.WListFragment;

public class FragmentMessageList extends WListFragment<PagerMessage> {

	/**
	 * Static so the static UpdateUiTask can log through it without holding a reference to the
	 * fragment.
	 */
	private static Logger l = new Logger("112", false, "FragmentMessageList");
	/**
	 * Set from the "position" argument written by init, and falls back to 1 when the fragment was
	 * created without arguments.
	 */
	private int position = 1;
	/**
	 * Written by getListData and read by onHandleListItemFill for the distance column; while it is
	 * null every row's distance text stays empty.
	 */
	private Location _currentLocation;

	/**
	 * A newly arrived pager message is treated like a download that brought new data, so the list
	 * reloads.
	 */
	private BroadcastReceiver pagerMessageArrivedBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			l.d("pagerMessageArrivedBroadcastReceiver", "onReceive");
			onDataDownloadFinished(true);
		}
	};

	private BroadcastReceiver newsMessageArrivedBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			l.d("newsMessageArrivedBroadcastReceiver", "onReceive");
			onDataDownloadFinished(true);
		}
	};

	private BroadcastReceiver dataDownloadStartedBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			l.d("dataDownloadStartedBroadcastReceiver", "onReceive");
			onDataDownloadStarted();
		}
	};

	/**
	 * A missing "got_new_data" extra counts as false, but the flag is only logged, so the list
	 * reloads either way.
	 */
	private BroadcastReceiver dataDownloadFinishedBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			l.d("dataDownloadFinishedBroadcastReceiver", "onReceive");
			boolean gotNewData = intent.getBooleanExtra("got_new_data", false);
			l.d("dataDownloadFinishedBroadcastReceiver", String.format("gotNewData: %s", gotNewData));
			onDataDownloadFinished(gotNewData);
		}
	};

	/**
	 * Refreshes the place name in the empty-list text and starts a forced download, so the newest
	 * data is fetched for the new location.
	 */
	private BroadcastReceiver locationUpdateBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			setLocationMessage();
			startDownloadData();
		}

	};

	/**
	 * Called from onResume and must stay paired with unregisterBroadcastReceivers in onPause, so
	 * the receivers only act while the fragment is resumed.
	 */
	private void registerBroadcastReceivers()
	{
		ServiceDependencies.getBroadcastRoutingService().registerDownloadStartedReceiver(getActivity(), this.dataDownloadStartedBroadcastReceiver);
		ServiceDependencies.getBroadcastRoutingService().registerDownloadFinishedReceiver(getActivity(), this.dataDownloadFinishedBroadcastReceiver);
		ServiceDependencies.getBroadcastRoutingService().registerLocationUpdateReceiver(getActivity(), this.locationUpdateBroadcastReceiver);
		ServiceDependencies.getBroadcastRoutingService().registerPagerMessageArrivedReceiver(getActivity(), this.pagerMessageArrivedBroadcastReceiver);
		ServiceDependencies.getBroadcastRoutingService().registerNewsMessageArrivedReceiver(getActivity(), this.newsMessageArrivedBroadcastReceiver);
	}

	/**
	 * Unregisters the same five receivers that registerBroadcastReceivers registered, one for one.
	 */
	private void unregisterBroadcastReceivers()
	{
		getActivity().unregisterReceiver(this.dataDownloadStartedBroadcastReceiver);
		getActivity().unregisterReceiver(this.dataDownloadFinishedBroadcastReceiver);
		getActivity().unregisterReceiver(this.locationUpdateBroadcastReceiver);
		getActivity().unregisterReceiver(this.pagerMessageArrivedBroadcastReceiver);
		getActivity().unregisterReceiver(this.newsMessageArrivedBroadcastReceiver);
	}

	// Helper method to create/initialize an instance of this Fragment
	public static FragmentMessageList init(int val) {
		// The value is stored under "position" in the arguments bundle and read back in onCreate.
		FragmentMessageList fragmentFirst = new FragmentMessageList();
		// Supply val input as an argument.
		Bundle args = new Bundle();
		args.putInt("position", val);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retrieve position from Bundle
		position = (getArguments() != null) ? getArguments().getInt("position") : 1;
		// Requests a download once per fragment creation, before any view exists; the results
		// reach the list through the download-finished receiver.
		startDownloadData();
	}

	/*
	 * Start an immediate data download
	 */
	private void startDownloadData()
	{
		// The download is forced, sends no notification and does not force a location upload;
		// AndroidServiceManager.runOnce receives the hosting activity.
		DownloadDataInstruction ddi = new DownloadDataInstruction();
		ddi.setForceDownload(true);
		ddi.setNotify(false);
		ddi.setForceUploadLocation(false);
		AndroidServiceManager.runOnce(getActivity(), ddi);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		// Without this call the framework would not call onCreateOptionsMenu, and the Delete All
		// item would not appear.
		setHasOptionsMenu(true);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receivers are registered before the reload, so a download that finishes while the
		// fragment is resumed still triggers a refresh.
		registerBroadcastReceivers();
		setLocationMessage();
		reloadData(null);
	}

	@Override
	public void onPause() {
		super.onPause();

		unregisterBroadcastReceivers();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.fragment_message_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		int id = item.getItemId();
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_delete_all) {
			l.d("onOptionsItemSelected", "Delete All");
			try
			{
				// Called with -1 for the Delete All item; any failure is only logged, and the list
				// is reloaded in either case.
				PagerMessage.DeleteOld(getActivity(), -1);
			}
			catch (Exception e)
			{
				l.d("onOptionsItemSelected", "Error deleting all data from sqlite db.");
			}
			reloadData(null);
			return true;
		}
		// Returning false leaves every other menu item to be handled elsewhere.
		return false;
	}

	@Override
	protected List<PagerMessage> getListData(Bundle savedInstanceState) {
		// The location is read before the messages, so every row built from this list measures its
		// distance from the same point.
		_currentLocation = LocationService.getActualLocationFromAppSettings();

		try {
			final List<PagerMessage> pagerMessages = PagerMessage.getAll(getActivity());
			// Visibility changes are posted to the main looper because views may only be changed
			// on the UI thread.
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					try
					{
						// Toggle views to show "no messages" when list is empty
						ScrollView v = (ScrollView)getView().findViewById(R.id.list_no_messages);
						// An empty list hides the ListView and shows the scrollable "no messages"
						// view, which holds the location text set by UpdateUiTask.
						if (pagerMessages.size() == 0)
						{
							v.setVisibility(View.VISIBLE);
							getListView().setVisibility(View.GONE);
						}
						else
						{
							v.setVisibility(View.GONE);
							getListView().setVisibility(View.VISIBLE);
						}
					}
					catch(Exception e1)
					{
						// Reached, for example, when the fragment has no view yet; the fallback
						// then only tries to make the list visible.
						l.e("getListData", "ex1", e1);
						try
						{
							getListView().setVisibility(View.VISIBLE);
						}
						catch(Exception e2)
						{
							l.e("getListData", "ex2", e2);
						}
					}
				}
			});
			return pagerMessages;
		} catch (SQLException e) {
			l.e("getListData", "", e);
			// Returns null instead of a list when the database read fails; the error is only
			// logged here.
			return null;
		}
	}

	@Override
	protected void onExceptionRaised(Exception ex) {
		l.e("onExceptionRaised", "", ex);
	}

	@Override
	protected void onInitialLoad(boolean loadSucceeded) {
	}

	@Override
	protected boolean onHandleListItemFill(View listItem, PagerMessage msg) {
		ImageView hulpdienstIcon = (ImageView) listItem.findViewById(R.id.icon_hdi);
		TextView rowMessage = (TextView) listItem.findViewById(R.id.row_message);

		TextView rowAddress = (TextView) listItem.findViewById(R.id.row_address);

		TextView rowDistance = (TextView) listItem.findViewById(R.id.row_distance);
		TextView rowTime = (TextView) listItem.findViewById(R.id.row_time);

		TextView rowPrio = (TextView) listItem.findViewById(R.id.row_prio); // P1
		TextView colDivider = (TextView) listItem.findViewById(R.id.leftdiv);

		// With the raw-only preference the full message is shown; otherwise the stripped text is
		// shown, or the service and priority when the stripped text is null or only whitespace.
		if (PreferencesHelper.getRAWOnly(getContext()))
		{
			rowMessage.setText(msg.Message);
		}
		else
		{
			if (msg.StrippedMessage != null && msg.StrippedMessage.trim().length() > 0 )
			{
				rowMessage.setText(msg.StrippedMessage);
			}
			else
			{
				rowMessage.setText(msg.getDienstAndPrio()); // Fallback on service and priority
			}
		}
		rowAddress.setText(msg.getAddress(false));
		rowDistance.setText(getDistance(msg, _currentLocation));
		rowTime.setText(getFormattedDate(msg));

		rowPrio.setText(msg.getPrio());
		colDivider.setBackgroundColor(getDivColor(msg));

		// Read messages are dimmed, unread ones shown in bold
		setTextViewIsRead(rowMessage, (msg.isRead == 1));
		setTextViewIsRead(rowAddress, (msg.isRead == 1));
		setTextViewIsRead(rowDistance, (msg.isRead == 1));
		setTextViewIsRead(rowTime, (msg.isRead == 1));
		setTextViewIsRead(rowPrio, (msg.isRead == 1));

		hulpdienstIcon.setImageResource(getHulpdienstIcon(msg));

		return true;
	}
    @Override

    protected void onListItemClicked(PagerMessage msg, int index, long mainId) {
        l.d("onListItemClicked", "Clicked an Id: " + mainId);

        Intent intent = new Intent(getActivity(), ActivityMessageDetail.class);
		// The detail activity receives the message Id together with the marker "M".
		ActivityMessageDetail.fillCallingIntent(intent, msg.Id, "M");

        // Request code 1002; onActivityResult only logs the result and passes it to the
        // superclass.
        startActivityForResult(intent, 1002);
    }

	@Override
	protected String getAdMobUnitId()
	{
		// When ads are off, the unit id is null and the interval and first index are both 0.
		if (AppSettings.doShowAds())
		{
			return AppSettings.GetAdMobBannerId2018();
		}
		else
		{
			return null;
		}
	}

	@Override
	protected int getAdMobInterval()
	{
		if (AppSettings.doShowAds())
		{
			// With ads on, the base class is given an interval of 13 together with a first index
			// of 4.
			return 13;
		}
		else
		{
			return 0;
		}
	}

	@Override
	protected int getAdMobFirstIndex()
	{
		if (AppSettings.doShowAds())
		{
			return 4;
		}
		else
		{
			return 0;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		l.d("onActivityResult", "");
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void onDataDownloadStarted()
	{
		l.d("onDataDownloadStarted", "");
	}

	/**
	 * gotNewData is only logged, so every finished download reloads the list.
	 */
	private void onDataDownloadFinished(boolean gotNewData)
	{
		l.d("onDownloadFinished", String.format("GotNewData: %s", gotNewData));

		reloadData(null);
	}

	@Override
	protected int getFragmentLayoutResource()
	{
		return R.layout.fragment_message_list;
	}

	@Override
	protected int getListItemContentResource()
	{
		// Id of the view inside each row that receives the clicks.
		return R.id.clickHandler;
	}

	@Override
	protected int getListItemLayoutResource()
	{
		return R.layout.listitem_pme;
	}

	/**
	 * Read rows use normal weight with white at alpha 0xAF (175 of 255), so they look dimmed;
	 * unread rows use bold, fully opaque white.
	 */
	private void setTextViewIsRead(TextView tv, boolean isRead)
	{
		if (isRead)
		{
			tv.setTypeface(null, Typeface.NORMAL);
			tv.setTextColor(Color.parseColor("#AFFFFFFF"));
		}
		else
		{
			tv.setTypeface(null, Typeface.BOLD);
			tv.setTextColor(Color.parseColor("#FFFFFFFF"));
		}
	}

	/**
	 * Each call starts a new task, so several lookups can be running at once, and the one that
	 * finishes last sets the text.
	 */
	private void setLocationMessage()
	{
		UpdateUiTask updateUiTask = new UpdateUiTask(this);
		updateUiTask.execute();
	}

	/**
	 * Static and holding only a WeakReference, so a pending lookup does not keep a destroyed
	 * fragment in memory.
	 */
	private static class UpdateUiTask extends AsyncTask<Void, Void, Location>
	{
		private WeakReference<FragmentMessageList> fragmentRef;
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
		 * writes visible on the UI thread.
		 */
		private List<Address> addresses;

		public UpdateUiTask(FragmentMessageList ui)
		{
			this.fragmentRef = new WeakReference<>(ui);
		}

		@Override
		protected Location doInBackground(Void... voids)
		{
			// The app settings service may not be available yet
			if (Dependencies.getAppSettingsService() == null)
			{
				return null;
			}
			// Reads the location from the app settings service, a different call from the one
			// getListData uses for distances.
			Location location = Dependencies.getAppSettingsService().getActualLocation();
			FragmentMessageList ui = this.fragmentRef.get();
			if (location != null && ui != null && ui.getActivity() != null)
			{
				try
				{
					// The geocoder asks the network, so the lookup runs here and not on the main
					// thread. If it fails, addresses stays null.
					addresses = new Geocoder(ui.getActivity()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				}
				catch (Exception e)
				{
					FragmentMessageList.l.e("UpdateUiTask.doInBackground", "Failed", e);
				}
			}
			// The location is returned even when geocoding failed or the fragment was gone, so
			// onPostExecute can tell a missing location from a failed lookup.
			return location;
		}

		@Override
		protected void onPostExecute(Location currentLocation)
		{
			if (this.fragmentRef == null)
			{
				return;
			}
			FragmentMessageList ui = this.fragmentRef.get();
			// If the fragment was collected or its view destroyed while the lookup ran, there is
			// nothing to update.
			if (ui == null || ui.getView() == null)
			{
				return;
			}

			TextView txt = (TextView)ui.getView().findViewById(R.id.no_messages);
			if(txt == null)
			{
				return;
			}
			if (currentLocation == null)
			{
				// Without a location, the text explains that no location is known.
				txt.setText(Html.fromHtml(ui.getString(R.string.mainlist_uitleg1_no_location)));
			}
			// Without a lookup result the text keeps its previous content.
			else if (addresses != null)
			{
				try
				{
					// Used when the geocoder finds no address, or one without a locality, for the
					// coordinates.
					String placename = "uw locatie";
					// The lookup asks for at most one result, so only the first address is
					// checked; its locality replaces the default place name.
					if (addresses.size() > 0 && addresses.get(0).getLocality() != null)
					{
						Address place = addresses.get(0);
						placename = place.getLocality();
					}
					txt.setText(Html.fromHtml(String.format(ui.getString(R.string.mainlist_uitleg1_location), placename)));
				}
				catch (Exception e)
				{
					FragmentMessageList.l.e("locationUpdateBroadcastReceiver.onReceive", "Failed", e);
				}
			}
		}
	}

	/**
	 * Distances from 1 to 999 m are rounded down to hundreds, so 742 becomes 742/100 = 7.42, then
	 * 7, then "700 mtr". From 1000 m to just under 500 km whole kilometres are shown, so 12345
	 * gives "12 km". A distance of 0 or less, 500000 m or more, or no location gives "".
	 */
	private String getDistance(PagerMessage msg, Location currentLocation)
	{
		String distance = "";
		if (currentLocation != null)
		{
			float distanceTo = msg.getDistance(currentLocation);
			if (distanceTo > 0 && distanceTo < 1000)
			{
				// Round down to whole hundreds of meters
				Float ndistanceTo = new Float(distanceTo / 100);
				distance = ndistanceTo.longValue() * 100 + " mtr";
			}
			else if (distanceTo >= 500000)
			{
				distance = "";
			}
			else if (distanceTo >= 1000)
			{
				distance = "" + new Float(distanceTo / 1000).longValue() + " km";
			}
		}
		return distance;
	}

	/**
	 * The LifeLiner check comes first and wins over Dienst; after it, Dienst must be non-null, and
	 * both the long and the one-letter service codes are accepted.
	 */
	private int getDivColor(PagerMessage _PagerMessage)
	{
		if (_PagerMessage.isLifeLiner())
		{
			return AppSettings.COLOR_LLI;
		}
		else if (_PagerMessage.Dienst.equals("BRA") || _PagerMessage.Dienst.equals("B"))
		{
			return AppSettings.COLOR_BRA;
		}
		else if (_PagerMessage.Dienst.equals("AMB") || _PagerMessage.Dienst.equals("A"))
		{
			return AppSettings.COLOR_AMB;
		}
		else if (_PagerMessage.Dienst.equals("POL") || _PagerMessage.Dienst.equals("P"))
		{
			return AppSettings.COLOR_POL;
		}
		else
		{
			return AppSettings.COLOR_OTHER;
		}
	}

	/**
	 * Follows the same order as getDivColor, so a row's icon and its divider colour always name
	 * the same service; an unknown service keeps the "other" icon.
	 */
	private int getHulpdienstIcon(PagerMessage _PagerMessage)
	{
		int hulpdienstIconId = R.drawable.ic_oth_light;
		if (_PagerMessage.isLifeLiner())
		{
			hulpdienstIconId = R.drawable.ic_lli_light;
		}
		else if (_PagerMessage.Dienst.equals("BRA") || _PagerMessage.Dienst.equals("B"))
		{
			hulpdienstIconId = R.drawable.ic_bra_light;
		}
		else if (_PagerMessage.Dienst.equals("AMB") || _PagerMessage.Dienst.equals("A"))
		{
			hulpdienstIconId = R.drawable.ic_amb_light;
		}
		else if (_PagerMessage.Dienst.equals("POL") || _PagerMessage.Dienst.equals("P"))
		{
			hulpdienstIconId = R.drawable.ic_pol_light;
		}

		return hulpdienstIconId;
	}

	/**
	 * Integer division truncates at every step: 119 s is 1 min, 90 min gives 90/60 = "1 uur", 1440
	 * min is still "24 uur", 1441 min gives "1 dag", 2881 min gives "2 dagen", 10081 min gives "1
	 * week" and 20161 min gives "2 weken.". A timestamp in the future gives a negative count such
	 * as "-5 min.".
	 */
	private String getFormattedDate(PagerMessage _PagerMessage)
	{
		String retval = "";
		Time NowTime = new Time();
		NowTime.setToNow();
		long nowTimeStamp = NowTime.toMillis(true);
		long messageTimeStamp = nowTimeStamp;
        // With no TimeStamp, the message time falls back to now, so the row shows "< 1 min.".
        if (_PagerMessage.TimeStamp != null) {
            messageTimeStamp = _PagerMessage.TimeStamp.toMillis(false);
        }
        NowTime.setToNow();
		long ts = NowTime.toMillis(true);
		long tsDelta = ts - messageTimeStamp;
		// Milliseconds are converted to whole minutes, dropping any remainder.
		long minutesDelta = (tsDelta / 1000) / 60;
		if (minutesDelta == 0)
		{
			retval = "< 1 min.";
		}
		else if (minutesDelta == 1)
		{
			retval = minutesDelta + " min.";
		}
		else if (minutesDelta < 60)
		{
			retval = minutesDelta + " min.";
		}
		else if (minutesDelta <= (60 * 24))
		{
			retval = (minutesDelta / 60) + " uur";
		}
		else if (minutesDelta <= (60 * 24 * 2))
		{
			retval = (minutesDelta / (60 * 24)) + " dag";
		}
		else if (minutesDelta <= (60 * 24 * 7))
		{
			retval = (minutesDelta / (60 * 24)) + " dagen";
		}
		else if (minutesDelta <= (60 * 24 * 7 * 2))
		{
			retval = (minutesDelta / (60 * 24 * 7)) + " week";
		}
		else
		{
			retval = (minutesDelta / (60 * 24 * 7)) + " weken.";
		}
		return retval;
	}
}
