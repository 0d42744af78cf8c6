/*
 * Opens a screen that hosts the image gallery for a single news item, passing the item's id
 * through the launching Intent. show and fillCallingIntent put the id under PARAM_NEWS_ITEM_ID,
 * and getInitialFragment reads it back to build the GalleryListFragment.
 */
package nl.nl112.android.new2018.views.gallery;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import nl.nl112.android.R;
import nl.nl112.android.new2018.views.base.BaseFragmentContainerActivity;

public class GalleryActivity extends BaseFragmentContainerActivity {

    public static final String PARAM_NEWS_ITEM_ID = "news_item_id";
    
    public static void show(final Activity source, final long newsItemId) {
        final Intent intent = new Intent(source, GalleryActivity.class);
        intent.putExtra(PARAM_NEWS_ITEM_ID, newsItemId);
        source.startActivity(intent);
    }

    public static void fillCallingIntent(Intent intent, long newsMessageId, String source) { 
        intent.putExtra(PARAM_NEWS_ITEM_ID, newsMessageId);
    }

    public GalleryActivity() {
        super();
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_fragment_container;
    }

    @Override
    public Fragment getInitialFragment() {
        return GalleryListFragment.newInstance(getNewsItemId());
    }

    private long getNewsItemId() {
        // Yields -1 when the Intent carries no id, and that value is handed on unchanged to the
        // fragment.
        return getIntent().getLongExtra(PARAM_NEWS_ITEM_ID, -1);
    }
    
}
