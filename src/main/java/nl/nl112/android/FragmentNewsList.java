/*
 * Shows stored news messages as a list, fills each row from a NewsMessage, and opens a gallery, an
 * embedded detail screen or a plain detail screen when a row is tapped. While the fragment is
 * resumed it listens for a news-arrived broadcast and reloads on each one. It also reloads on
 * resume and after either delete action from the options menu. getListData captures the current
 * location before loading the messages, and onHandleListItemFill uses that stored location for
 * each row's distance text, so all rows filled after one reload share one location reading. Read
 * and unread rows differ in boldness and brightness.
 */
package nl.nl112.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import nl.nl112.android.android.services.AndroidServiceManager;
import nl.nl112.android.android.services.LocationService;
import nl.nl112.android.android.services.download.DownloadDataInstruction;
import nl.nl112.android.data.DialogAction;
import nl.nl112.android.data.DialogHelper;
import nl.nl112.android.data.NewsMessage;
import nl.nl112.android.new2018.views.gallery.GalleryActivity;
import nl.nl112.android.services.ServiceDependencies;
import nl.nl112.android.util.AppSettings;
import nl.nl112.android.util.Logger;
import nl.nl112.android.util.widgets.WListFragment;

public class FragmentNewsList extends WListFragment<NewsMessage> {

    private static Logger l = new Logger("112", false, "FragmentNewsList");

    private int position = 1;

    private Location _currentLocation;

    /**
     * Every news-arrived broadcast is treated as new data, so each one triggers a full reload
     * through onDataDownloadFinished.
     */
    private BroadcastReceiver newsMessageArrivedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            l.d("newsMessageArrivedBroadcastReceiver", "onReceive");
            onDataDownloadFinished(true);
        }
    };

    /**
     * Registration goes through the routing service but removal calls the activity directly, so
     * both must use the same activity; onResume and onPause keep the two calls paired.
     */
    private void registerBroadcastReceivers() {
        ServiceDependencies.getBroadcastRoutingService().registerNewsMessageArrivedReceiver(getActivity(), newsMessageArrivedBroadcastReceiver);
    }

    private void unregisterBroadcastReceivers() {
        getActivity().unregisterReceiver(newsMessageArrivedBroadcastReceiver);
    }

    // newInstance constructor for creating fragment with arguments
    public static FragmentNewsList init(int position) {
        FragmentNewsList fragment = new FragmentNewsList();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    // Store instance variables based on arguments passed
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 1 when the fragment was created without arguments, for example when it was
        // not built through init.
        position = getArguments() != null ? getArguments().getInt("position") : 1;
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Use 'setHasOptionsMenu', so fragment gets access to menu.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered before reloadData, so a message that arrives while the list
        // loads still causes another reload.
        registerBroadcastReceivers();
        reloadData(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the registration in onResume; each resume registers the same receiver object
        // again.
        unregisterBroadcastReceivers();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_news_menu, menu);
    }

    private void startDownloadData() {
        // Requests a forced download with no notification and no forced location upload, run once
        // through AndroidServiceManager.
        DownloadDataInstruction i = new DownloadDataInstruction();
        i.setForceDownload(true);
        i.setNotify(false);
        i.setForceUploadLocation(false);
        AndroidServiceManager.runOnce(getActivity(), i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item as handled here; any other item id returns false so the
        // activity or other fragments can handle it.
        if (item.getItemId() == R.id.action_delete_read) {
            actionDeleteRead();
            return true;
        }
        else if (item.getItemId() == R.id.action_delete_all) {
            actionDeleteAll();
            return true;
        }
        else {
            return false;
        }
    }

    private void actionDeleteAll() {
        l.d("onOptionsItemSelected", "Delete All");
        showDialogDeleteAllYesNo();
    }

    private void actionDeleteRead() {
        l.d("onOptionsItemSelected", "Delete Read");
        showDialogDeleteReadYesNo();
    }

    @SuppressWarnings("ConstantConditions")
    private void showDialogDeleteAllYesNo() {
        // The yes action deletes every message and then reloads; the no action does nothing and
        // leaves the list unchanged.
        DialogHelper.showDialogYesNo(getActivity(), "Verwijderen", "Verwijder ALLE nieuwsberichten?", "Ja", "Nee",
                new DialogAction() {
                    @Override
                    public void executeAction() {
                        // If the delete throws, the exception is logged; the list is reloaded
                        // either way, so it shows what is left.
                        try {
                            NewsMessage.deleteAll(getActivity());
                        } catch (Exception e) {
                            l.e("showDialogDeleteAllYesNo", "", e);
                        }
                        reloadData(null);
                    }
                },
                new DialogAction() {
                    @Override
                    public void executeAction() {
                        // None
                    }
                });
    }

    @SuppressWarnings("ConstantConditions")
    private void showDialogDeleteReadYesNo() {
        // Same flow as the delete-all dialog, but the yes action removes only messages that have
        // already been read.
        DialogHelper.showDialogYesNo(getActivity(), "Verwijderen", "Verwijder gelezen nieuwsberichten?", "Ja", "Nee",
                new DialogAction() {
                    @Override
                    public void executeAction() {
                        try {
                            NewsMessage.deleteRead(getActivity());
                        } catch (Exception e) {
                            l.e("showDialogDeleteReadYesNo", "", e);
                        }
                        reloadData(null);
                    }
                },
                new DialogAction() {
                    @Override
                    public void executeAction() {
                        // None
                    }
                });
    }

    @Override
    protected int getFragmentLayoutResource() {
        return R.layout.fragment_news_list;
    }

    @Override
    protected List<NewsMessage> getListData(Bundle args)
    {
        // Stored before loading so that onHandleListItemFill can compute distances; it is null
        // when neither the cached fix nor app settings hold a location, and then every distance
        // text is empty.
        _currentLocation = LocationService.getActualLocationFromAppSettings();

        try {
            return NewsMessage.getAll(getActivity());
        } catch (Exception ex) {
            l.e("getListData", "", ex);
            // A failed load is logged and yields null instead of propagating the exception.
            return null;
        }
    }

    @Override
    protected void onExceptionRaised(Exception ex) {
        l.e("onExceptionRaised", "", ex);
    }

    @Override
    protected int getListItemContentResource() {
        return R.id.clickHandler;
    }

    @Override
    protected int getListItemLayoutResource() {
        return R.layout.listitem_news;
    }

    @Override
    protected boolean onHandleListItemFill(View listItem, NewsMessage newsMessage) {
        ImageView imageView = (ImageView) listItem.findViewById(R.id.iv_small);

        TextView tvMessage = (TextView) listItem.findViewById(R.id.row_message);
        TextView tvAddress = (TextView) listItem.findViewById(R.id.row_address);
        TextView tvDistance = (TextView) listItem.findViewById(R.id.row_distance);
        TextView tvDate = (TextView) listItem.findViewById(R.id.row_time);
        TextView tvBron = (TextView) listItem.findViewById(R.id.row_source);

        tvMessage.setText(newsMessage.getTitleWithoutLocation());

        // The first real image URL becomes the row thumbnail; a message without any gets the
        // bundled fallback drawable.
        if (newsMessage.realImageUrls().size() > 0) {
            ImageLoader.getInstance().displayImage(newsMessage.realImageUrls().get(0), imageView);
        } else {
            imageView.setImageResource(R.drawable.uil_politie);
        }

        tvBron.setText(newsMessage.bron);
        tvAddress.setText(newsMessage.getAddress(false));
        tvDistance.setText(getDistance(newsMessage, _currentLocation));
        tvDate.setText(getFormattedDate(newsMessage));

        l.d("onHandleListItemFill", String.format("IsRead: %s", newsMessage.isRead));

        // All five views get the same read state, and only the source line is italic, whether the
        // message is read or not.
        setTextViewIsRead(tvMessage, newsMessage.isRead, false);
        setTextViewIsRead(tvAddress, newsMessage.isRead, false);
        setTextViewIsRead(tvDistance, newsMessage.isRead, false);
        setTextViewIsRead(tvDate, newsMessage.isRead, false);
        setTextViewIsRead(tvBron, newsMessage.isRead, true);

        return true;
    }

    @Override
    protected void onInitialLoad(boolean dataHasBeenLoaded) {
        // Nothing
    }

    @Override
    protected void onListItemClicked(NewsMessage newsMessage, int position, long id) {

        l.d("onListItemClicked", "Clicked an Id: " + id);

        // Tests the raw imageUrls array, not realImageUrls. With two or more entries the gallery
        // opens even if embedding is also set, because this branch is checked first.
        if(newsMessage.imageUrls.length > 1) {
            GalleryActivity.show(getActivity(), newsMessage.id);

        } else if (newsMessage.getMustEmbed()) {
            ActivityMessageDetailNewsEmbed.show(getActivity(), newsMessage.id, "M");

        } else {
            Intent i = new Intent(getActivity(), ActivityMessageDetailNews.class);
            ActivityMessageDetailNews.fillCallingIntent(i, newsMessage.id, "M");
            // The plain detail screen is started for a result with request code 1002.
            startActivityForResult(i, 1002);
        }
    }

    @Override
    protected String getAdMobUnitId() {
        // When doShowAds is false the unit id is null and the interval and first index below are
        // 0; otherwise this returns the 2018 banner id, with interval 13 and first index 4.
        if (AppSettings.doShowAds() == true) return AppSettings.GetAdMobBannerId2018();
        return null;
    }

    @Override
    protected int getAdMobInterval() {
        if (AppSettings.doShowAds() == true) return 13;
        return 0;
    }

    @Override
    protected int getAdMobFirstIndex() {
        if (AppSettings.doShowAds() == true) return 4;
        return 0;
    }

    private void onDataDownloadStarted() {
        l.d("onDataDownloadStarted", "");
    }

    private void onDataDownloadFinished(boolean hasNewData) {
        l.d("onDownloadFinished", String.format("GotNewData: %s", hasNewData));

        // A false flag skips the reload; the broadcast receiver always passes true.
        if(hasNewData) {
            reloadData(null);
        }
    }

    private String getDistance(NewsMessage newsMessage, Location fromLocation)  {
        String result = "";

        // Without a location the result stays an empty string, so the distance view is blank.
        if (fromLocation != null) {
            float distance = newsMessage.getDistanceToCurrentDeviceLocation(fromLocation);
            // Sub-kilometre values, labelled in metres, round down to whole hundreds: 750 gives
            // 750/100 = 7.5, then 7, so "700 mtr"; 99 gives "0 mtr". A distance of 0 or less
            // matches no branch and stays empty.
            if (distance > 0 && distance < 1000) {
                // coupure naar 100 meter op afronding
                result = (new Float(distance / 100).longValue() * 100) + " mtr";
            } else if (distance >= 500000) {
                // From 500000 up the text is empty; this branch is tested before the kilometre
                // one, so the km text covers only 1000 up to just below 500000.
                result = "";
            } else if (distance >= 1000) {
                // Kilometres are truncated, not rounded: 2999 gives 2.999, so "2 km".
                result = ((new Float(distance / 1000).longValue())) + " km";
            }
        }
        return result;
    }

    @SuppressWarnings("deprecation")
    private String getFormattedDate(NewsMessage newsMessage) {
        // Epoch seconds become milliseconds to match Time.toMillis.
        long timestamp = newsMessage.timestampEpochSeconds * 1000;
        Time dt = new Time();
        dt.setToNow();
        // Integer division truncates; a timestamp in the future gives a negative count, which
        // falls into the "min." branch.
        long minutes = (dt.toMillis(true) - timestamp ) / 1000 / 60;

        // Worked values: 45 gives "45 min.", 90 gives 90/60, so "1 uur", and exactly 1440 still
        // gives "24 uur". 2000 gives "1 dag", 2880 gives "2 dag", 5000 gives "3 dagen", 12000
        // gives 12000/10080, so "1 week", and 30000 gives "2 weken.".
        if (minutes == 0) {
            return "< 1 min.";
        } else if (minutes == 1) {
            return minutes + " min." ;
        } else if (minutes < 60) {
            return minutes + " min." ;
        } else if (minutes <= 24 * 60) {
            return ( minutes / 60 ) + " uur";
        } else if (minutes <= 24 * 60 * 2) {
            return ( minutes / ( 24 * 60 ) ) + " dag";
        } else if (minutes <= 24 * 60 * 7) {
            return ( minutes / ( 24 * 60 ) ) + " dagen";
        }else if (minutes <= 24 * 60 * 7 * 2) {
            return ( minutes / ( 24 * 60 * 7 ) ) + " week";
        } else {
            return ( minutes / ( 24 * 60 * 7 ) )+ " weken.";
        }
    }

    private void setTextViewIsRead(TextView tv, boolean isRead, boolean isItalic) {
        if(isRead) {
            // Read text keeps the requested italic or normal style in translucent white; unread
            // text is bold, or bold italic, in opaque white.
            tv.setTypeface(null, isItalic ? Typeface.ITALIC : Typeface.NORMAL);
            tv.setTextColor(Color.parseColor("#AFFFFFFF"));
        } else {
            tv.setTypeface(null, isItalic ? Typeface.BOLD_ITALIC : Typeface.BOLD);
            tv.setTextColor(Color.parseColor("#FFFFFFFF"));
        }
    }
}
