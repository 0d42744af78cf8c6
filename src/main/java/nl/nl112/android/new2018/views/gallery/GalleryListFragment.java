/*
 * Shows the images of one stored news message as a two-column grid, with a caption, a button to
 * read the full message and an optional ad banner. The message id comes from the fragment
 * arguments. getCurrentNewsMessage loads the message once, caches it and marks it read, and both
 * the grid filling and the read button go through it. beforeAsyncLoad builds the list, adapter and
 * grid, then calls fetchImages, which fills that same list. Tapping a cell opens
 * GalleryImageSliderFragment as a dialog, given the whole image list and the tapped position.
 */
package nl.nl112.android.new2018.views.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.sql.SQLException;
import java.util.ArrayList;

import nl.nl112.android.ActivityMessageDetailNews;
import nl.nl112.android.ActivityMessageDetailNewsEmbed;
import nl.nl112.android.R;
import nl.nl112.android.data.NewsMessage;
import nl.nl112.android.new2018.views.base.BaseFragment;
import nl.nl112.android.new2018.views.gallery.helpers.Image;
import nl.nl112.android.util.AppSettings;

public class GalleryListFragment extends BaseFragment {

    private static final String TAG = GalleryListFragment.class.getCanonicalName();

    public static final String PARAM_NEWS_ITEM_ID = "news_item_id";

    @BindView(R.id.buttonReadNews)
    protected Button buttonReadNews;

    @BindView(R.id.caption)
    protected TextView caption;

    @BindView(R.id.listadmob)
    protected LinearLayout listadmob;

    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;

    private GalleryAdapter mAdapter;

    private ArrayList<Image> images;
    private NewsMessage currentNewsMessage;
    /**
     * Cached id. Null means either not read yet or absent, so in those cases the arguments are
     * read again on each call.
     */
    private Long newsItemId;

    public static GalleryListFragment newInstance(final long newsItemId) {
        GalleryListFragment fragment = new GalleryListFragment();
        Bundle args = new Bundle();
        args.putLong(PARAM_NEWS_ITEM_ID, newsItemId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        buttonReadNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null when loading failed, in which case the tap does nothing.
                NewsMessage newsMessage = getCurrentNewsMessage();
                if (newsMessage == null) {
                    return;
                }
                // Messages flagged for embedding open in the embed detail screen, and all others
                // start the regular detail screen with request code 1002.
                if (newsMessage.getMustEmbed()) {
                    ActivityMessageDetailNewsEmbed.show(getActivity(), newsMessage.id, "M");
                } else {
                    Intent i = new Intent(getActivity(), ActivityMessageDetailNews.class);
                    ActivityMessageDetailNews.fillCallingIntent(i, newsMessage.id, "M");
                    startActivityForResult(i, 1002);
                }
            }
        });

        initAdMob();
    }

    @Override
    protected void beforeAsyncLoad() {
        images = new ArrayList<>();
        mAdapter = new GalleryAdapter(getActivity(), images);

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // The click handler reads the images field at tap time, so it passes on the list as
        // fetchImages filled it.
        recyclerView.addOnItemTouchListener(new GalleryAdapter.RecyclerTouchListener(getActivity(), recyclerView, new GalleryAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("images", images);
                bundle.putInt("position", position);

                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                GalleryImageSliderFragment newFragment = GalleryImageSliderFragment.newInstance();
                newFragment.setArguments(bundle);
                newFragment.show(ft, "slideshow");
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Must run after images and mAdapter are set above, since fetchImages adds to that list
        // and notifies that adapter.
        fetchImages();
    }

    @Override
    protected void asyncLoad() {

    }

    @Override
    protected void afterAsyncLoad() {

    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_gallery_list;
    }

    private long getNewsItemId() {
        if (newsItemId == null) {
            // -1 is the not-set marker, both as the default and as a stored value, and is turned
            // back into null so it is never cached.
            newsItemId = getArguments().getLong(PARAM_NEWS_ITEM_ID, -1);
            if (newsItemId == -1) {
                newsItemId = null;
            }
        }
        // Example: arguments holding 42 give 42 and cache it, while arguments with no id give -1
        // every time.
        return (newsItemId != null) ? newsItemId : -1;
    }

    private void fetchImages() {
        NewsMessage newsMessage = getCurrentNewsMessage();
        // Without a loaded message the grid stays empty.
        if (newsMessage == null) {
            return;
        }
        for (String imageUrl : newsMessage.imageUrls) {
            // Only entries beginning with http are kept, which also admits https. Any other entry
            // is dropped.
            if (imageUrl.startsWith("http")) {
                images.add(new Image(newsMessage.title, imageUrl, newsMessage.bron));
            }
        }
        caption.setText(newsMessage.title + " - " + newsMessage.bron);
        mAdapter.notifyDataSetChanged();
    }

    private NewsMessage getCurrentNewsMessage() {
        // Loads from the database only while nothing is cached. After a SQLException the field
        // stays null, so the next call tries again.
        if (currentNewsMessage == null) {
            try {
                currentNewsMessage = NewsMessage.get(getActivity(), getNewsItemId());
                // The read flag is set here, on first load, so opening the gallery marks the
                // message as read.
                setIsRead(currentNewsMessage);
            } catch (SQLException e) {
                Log.e(TAG, "Failed to load news message");
            }
        }
        return currentNewsMessage;
    }

    private void setIsRead(NewsMessage newsItem) throws SQLException {
        // Writes to storage only when the flag changes, so a message that is already read causes
        // no update.
        if (!newsItem.isRead) {
            newsItem.isRead = true;
            newsItem.update(getActivity());
        }
    }

    private void initAdMob() {
        // With ads disabled, the listadmob container is left empty.
        if (AppSettings.doShowAds()) {
            AdView adView = new AdView(getActivity());
            adView.setAdUnitId(AppSettings.GetAdMobBannerId2018());
            adView.setAdSize(AdSize.SMART_BANNER);
            listadmob.addView(adView);

            // Start loading the ad in the background.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }
}
