/*
 * Shows solution folders and their articles in one list, with action-bar search and contact-us
 * entries whose visibility follows the tickets. The ListView switches between the folder adapter
 * and the article adapter. Loader 111 fills the folders, and loader 222 fills the articles for a
 * tapped folder or a search query. updateCursor swaps in the matching cursor and rebinds the
 * matching click listener. A separate loader with id 0 and its own callback counts tickets for the
 * unread badge. onResume resets the list flags and schedules a solutions sync, and the
 * solutions-updated broadcast then lets the empty view appear.
 */
package com.ralrolor.mobihelp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.NavUtils;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.adapter.ArticleAdapter;
import com.ralrolor.mobihelp.adapter.FolderAdapter;
import com.ralrolor.mobihelp.loader.ArticleLoader;
import com.ralrolor.mobihelp.loader.TicketsLoader;
import com.ralrolor.mobihelp.service.request.SyncRequest;
import com.ralrolor.mobihelp.service.scheduler.RetryScheduler;
import com.ralrolor.mobihelp.util.MobihelpUtils;
import com.ralrolor.mobihelp.util.SdkSettings;

public class SolutionArticleListActivity extends FreshActionBarActivity implements
      LoaderManager.LoaderCallbacks {

  private TextView unreadCountView;

  private ListView articleList;

  private ContentLoadingProgressBar progressBar;

  View solutionsLabel;

  ArticleAdapter articleAdapter;

  FolderAdapter folderAdapter;

  private View emptyView;

  private SdkSettings settings;

  View contactUsFooter;

  private Menu optionsMenu;

  boolean contactUsDisabled = false;

  String searchQuery = "";

  private boolean solutionsUpdated = false;

  private boolean listEmpty = false;

  View myConversationsGroup;

  private Button contactUsButton;

  private SearchView searchView;

  // Loads the tickets and updates the unread count view
  LoaderManager.LoaderCallbacks ticketsLoaderCallback =
              new LoaderManager.LoaderCallbacks<Cursor>() {
    // A non-empty ticket cursor reveals the footer and the conversations group unless contact us
    // is disabled, and the badge shows the row count. A null or empty cursor passes 0, which hides
    // the badge.
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
      if (data != null && data.getCount() != 0) {
        if (!contactUsDisabled) {
          showView(contactUsFooter);
          showView(myConversationsGroup);
        }
        int count = data.getCount();
        updateUnreadCount(count);
      } else {
        updateUnreadCount(0);
      }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
      return new TicketsLoader(SolutionArticleListActivity.this);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
  };

  /**
   * Only a positive count is shown: 3 tickets display "3", while 0 hides the badge entirely.
   */
  private void updateUnreadCount(int count) {
    if (count > 0) {
      showView(unreadCountView);
      unreadCountView.setText(String.valueOf(count));
    } else {
      hideView(unreadCountView);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.mobihelp_activity_solution_list);
    MobihelpUtils.setActivityTitle(this, R.string.mobihelp_activity_title_solution_list);
    MobihelpUtils.bindErrorBanner(this);

    progressBar = (ContentLoadingProgressBar) findViewById(R.id.clprogressbar);
    unreadCountView = (TextView) findViewById(R.id.mobihelp_support_unread_count_view);
    solutionsLabel = findViewById(R.id.mobihelp_support_solutions_label);
    myConversationsGroup = findViewById(R.id.mobihelp_support_my_conversations_group);
    // The conversations group and the footer button share one listener, so both lead to feedback
    // or to the app-disabled notice.
    myConversationsGroup.setOnClickListener(contactUsClickListener);
    // The empty view stays hidden until updateListState sees an empty result after a finished
    // solutions sync.
    hideView(getEmptyView());

    // The footer is added before the first setAdapter call. Older ListView versions reject
    // addFooterView after an adapter is set. The footer also makes the list wrap its adapter in a
    // HeaderViewListAdapter, which onBackPressed relies on.
    addContactUsFooter();

    folderAdapter = new FolderAdapter(this, null, 0);
    // The folder adapter starts with no cursor; loader 111 supplies one through updateCursor.
    getArticleList().setAdapter(folderAdapter);
    getArticleList().setOnItemClickListener(folderClickListener);

    // 111 loads the folders
    getSupportLoaderManager().initLoader(111, null, this);
    // The article adapter stays empty until loader 222 delivers a cursor for a folder or a search.
    articleAdapter = new ArticleAdapter(this, null, 0);

    MobihelpUtils.registerGCM(getApplicationContext());
  }

  /**
   * Reads actionBarItemBackground from the action bar's themed context and applies it to the
   * search view only when it resolves to a positive resource id. The -1 default, an empty
   * TypedArray or any exception leaves the search view unchanged.
   */
  private void applySearchBackground(SearchView searchView) {
    try {
      // Get the background resource ID from the theme attributes.
      Context actionBarThemedContext = getSupportActionBar().getThemedContext();
      int[] attrs = new int[] { R.attr.actionBarItemBackground };
      TypedArray ta = actionBarThemedContext.getTheme().obtainStyledAttributes(attrs);
      if (null == ta || ta.length() == 0) {
        return;
      }
      int backgroundRes = ta.getResourceId(0, -1);
      ta.recycle();

      if (backgroundRes > 0) {
        searchView.setBackgroundResource(backgroundRes);
      }
    } catch (Exception e) {
      // Do nothing
    }
  }

  private void showView(View view) {
    if (view != null) {
      view.setVisibility(View.VISIBLE);
    }
  }

  private void hideView(View view) {
    if (view != null) {
      view.setVisibility(View.GONE);
    }
  }

  /**
   * Decides from the stored settings flag, not from the ticket cursor the loader returns.
   */
  final boolean hasNoTickets() {
    return !getSettings().hasTickets();
  }

  /**
   * The footer starts hidden. The ticket callback or a search collapse shows it only when tickets
   * exist and contact us is enabled.
   */
  private void addContactUsFooter() {
    contactUsFooter = LayoutInflater.from(this).inflate(R.layout.mobihelp_contactus_footer,
        null, false);
    contactUsButton = (Button) contactUsFooter.findViewById(R.id.mobihelp_support_contact_us);
    
    contactUsButton.setOnClickListener(contactUsClickListener);

    getArticleList().addFooterView(contactUsFooter);
    getArticleList().setFooterDividersEnabled(false);
    hideView(contactUsFooter);
  }

  /**
   * Has effect only after onCreateOptionsMenu has stored the menu; before that the call does
   * nothing.
   */
  void updateContactUsMenuItem() {
    if (optionsMenu != null) {
      MenuItem item = optionsMenu.findItem(R.id.mobihelp_menu_item_contact_us);
      if (item != null) {
        item.setVisible(!contactUsDisabled);
      }
    }
  }

  /**
   * With an empty result the list is hidden, and the empty view appears only once solutionsUpdated
   * is set. This keeps the progress bar up instead of showing "no articles" while the first sync
   * is still running. A non-empty result always ends the progress and shows the list.
   */
  private synchronized void updateListState() {
    if (listEmpty) {
      hideView(getArticleList());

      if (solutionsUpdated) {
        hideProgress();
        showView(getEmptyView());
      } else {
        hideView(getEmptyView());
      }

    } else {
      hideProgress();
      showView(getArticleList());
      hideView(getEmptyView());
    }
  }

  final ListView getArticleList() {
    if (articleList == null) {
      articleList = (ListView) findViewById(R.id.list);
    }
    return articleList;
  }

  private View getEmptyView() {
    if (emptyView == null) {
      emptyView = findViewById(R.id.empty);
    }
    return emptyView;
  }

  /**
   * Created lazily so every caller shares one SdkSettings instance.
   */
  final SdkSettings getSettings() {
    if (settings == null) {
      settings = new SdkSettings(this);
    }
    return settings;
  }

  private void showProgress() {
    if (progressBar != null) {
      progressBar.show();
    }
  }

  private void hideProgress() {
    if (progressBar != null) {
      progressBar.hide();
    }
  }

  View.OnClickListener contactUsClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      if (getSettings().isAppDisabled()) {
        MobihelpUtils.notifyAppDisabled(SolutionArticleListActivity.this);
      } else {
        startActivity(new Intent(SolutionArticleListActivity.this, FeedbackActivity.class));
      }
    }
  };

  /**
   * The article id travels as a string extra under "articleId".
   */
  public void openArticle(long articleId) {
    Intent intent = new Intent(this, SolutionArticleActivity.class);
    intent.putExtra("articleId", Long.toString(articleId));
    startActivity(intent);
  }

  /**
   * restartLoader discards the previous folder or search query. The "folderId" key routes
   * onCreateLoader to its folder branch.
   */
  public void openFolder(long folderId) {
    Bundle b = new Bundle();
    b.putString("folderId", Long.toString(folderId));
    // 222 loads the articles of a folder or a search
    getSupportLoaderManager().restartLoader(222, b, this);
  }

  /**
   * Id 111 builds the folder loader. Id 222 builds a search loader when "searchKey" is present,
   * which wins over "folderId", and otherwise a folder-contents loader. Any other id, or 222
   * without either key, returns null.
   */
  @Override
  public Loader onCreateLoader(int id, Bundle searchBundle) {
    Loader loader = null;
    switch (id) {
      case 111:
        loader = new ArticleLoader(this, true);
        break;
      case 222:
        if (searchBundle != null && searchBundle.containsKey("searchKey")) {
          String selection = searchBundle.getString("searchKey");
          loader = new ArticleLoader(this, selection, true);
        } else if (searchBundle != null && searchBundle.containsKey("folderId")) {
          String selection = searchBundle.getString("folderId");
          loader = new ArticleLoader(this, selection, null);
        }
        break;
    }
    return loader;
  }

  @Override
  public void onLoadFinished(Loader l, Object object) {
    updateCursor(l, (Cursor) object);
  }

  /**
   * Clears only the adapter that belonged to the reset loader, so resetting the article loader
   * leaves the folders intact.
   */
  @Override
  public void onLoaderReset(Loader l) {
    if (l.getId() == 222) {
      articleAdapter.swapCursor(null);
    } else if (l.getId() == 111) {
      folderAdapter.swapCursor(null);
    }
  }

  /**
   * The solutions action marks the sync as finished so updateListState may show the empty view.
   * The ticket action reruns loader 0 through the ticket callback to refresh the badge.
   */
  @Override
  protected void onBroadcastReceived(Context context, Intent intent) {
    if (intent.getAction().equals("com.ralrolor.mobihelp.actions.SolutionsUpdatedAction")) {
      solutionsUpdated = true;
      updateListState();
    } else if (intent.getAction().equals("com.ralrolor.mobihelp.actions.TicketListUpdatedAction")) {
      getSupportLoaderManager().restartLoader(0, null, ticketsLoaderCallback);
    }
  }

  /**
   * A null cursor counts as not empty. List and empty-view state is updated only while contact us
   * is enabled. The loader id then picks the adapter and click listener, so a 222 result replaces
   * folders with articles.
   */
  public void updateCursor(Loader loader, Cursor cursor) {

    if (cursor != null && cursor.getCount() == 0) {
      listEmpty = true;
    } else {
      listEmpty = false;
    }

    if (!contactUsDisabled) {
      updateListState();
    }

    if (loader.getId() == 222) {
      articleAdapter.swapCursor(cursor);
      getArticleList().setAdapter(articleAdapter);
      getArticleList().setOnItemClickListener(articleClickListener);
    } else if (loader.getId() == 111) {
      folderAdapter.swapCursor(cursor);
      getArticleList().setAdapter(folderAdapter);
      getArticleList().setOnItemClickListener(folderClickListener);
    }
  }

  /**
   * These action strings must match the ones compared in onBroadcastReceived.
   */
  @Override
  protected String[] getBroadcastActions() {
    return new String[]
        {
          "com.ralrolor.mobihelp.actions.SolutionsUpdatedAction",
          "com.ralrolor.mobihelp.actions.TicketListUpdatedAction"
        };
  }

  /**
   * The long argument is the adapter's row id, used directly as the folder id.
   */
  AdapterView.OnItemClickListener folderClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long folderId) {
      openFolder(folderId);
    }
  };

  AdapterView.OnItemClickListener articleClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long articleId) {
      openArticle(articleId);
    }
  };

  /**
   * The footer wraps the adapter, so the check unwraps it. When articles are showing, back returns
   * to the folder list instead of leaving the activity.
   */
  @Override
  public void onBackPressed() {
    if (getArticleList().getAdapter() != null) {
      if (getArticleList().getAdapter() instanceof HeaderViewListAdapter) {
        if ((((HeaderViewListAdapter) getArticleList().getAdapter()).getWrappedAdapter()) instanceof ArticleAdapter) {
          getArticleList().setAdapter(folderAdapter);
          getArticleList().setOnItemClickListener(folderClickListener);
          return;
        } else {
          super.onBackPressed();
          return;
        }
      } else {
        super.onBackPressed();
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Resetting both flags makes the empty view wait for a fresh solutions-updated broadcast after
    // this resume.
    solutionsUpdated = false;
    listEmpty = false;

    if (!contactUsDisabled) {
      myConversationsGroup.setVisibility(hasNoTickets() ? View.GONE : View.VISIBLE);
    }

    showView(solutionsLabel);

    // Reloads tickets so the badge reflects changes made while the activity was away.
    getSupportLoaderManager().restartLoader(0, null, ticketsLoaderCallback);

    // Request a sync unless the app is disabled
    if (!getSettings().isAppDisabled()) {
      SyncRequest req = new SyncRequest();
      req.setSyncSolutions(true);
      RetryScheduler.schedule(this, req);
      showProgress();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.mobihelp_solutions_list, menu);

    MenuItem searchItem = menu.findItem(R.id.mobihelp_menu_item_search_solutions);
    searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
    searchView.setIconifiedByDefault(true);
    searchView.setOnQueryTextListener(queryTextListener);
    searchView.setQueryHint(getString(R.string.mobihelp_hint_solutions_search_query_hint));
    MenuItemCompat.setOnActionExpandListener(searchItem, actionExpandListener);
    applySearchBackground(searchView);

    // The menu is kept for updateContactUsMenuItem.
    optionsMenu = menu;
    return true;
  }

  MenuItemCompat.OnActionExpandListener actionExpandListener = new MenuItemCompat.OnActionExpandListener() {

    // Collapsing clears the query, restores the label and the ticket views, and shows the folders
    // again. Loader 111 is restarted only when the folder adapter holds no cursor.
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
      // Called when Search View is collapsed.
      searchQuery = "";

      showView(solutionsLabel);
      if (!contactUsDisabled && !hasNoTickets()) {
        showView(contactUsFooter);
        showView(myConversationsGroup);
      }

      articleAdapter.swapCursor(null);
      getArticleList().setAdapter(folderAdapter);
      getArticleList().setOnItemClickListener(folderClickListener);

      Object cursor = folderAdapter.getCursor();
      if (!(cursor instanceof Cursor)) {
        getSupportLoaderManager().restartLoader(111, null,
            SolutionArticleListActivity.this);
      }

      return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
      hideView(solutionsLabel);
      hideView(contactUsFooter);
      showView(getArticleList());
      hideView(myConversationsGroup);
      return true;
    }
  };

  SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

    @Override
    public boolean onQueryTextSubmit(String query) {
      return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
      // Called when the action bar search text has changed. Update the search
      searchQuery = newText.trim();
      if (TextUtils.isEmpty(searchQuery)) {
        getArticleList().setAdapter(folderAdapter);
        getArticleList().setOnItemClickListener(folderClickListener);

        articleAdapter.swapCursor(null);

        Object cursor = folderAdapter.getCursor();
        if (!(cursor instanceof Cursor)) {
          getSupportLoaderManager().restartLoader(111, null,
              SolutionArticleListActivity.this);
        }
      } else {
        Bundle b = new Bundle();
        b.putString("searchKey", searchQuery);
        getSupportLoaderManager().restartLoader(222, b,
            SolutionArticleListActivity.this);
      }
      return true;
    }
  };

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean ret = true;
    if (item.getItemId() == android.R.id.home) {
      if (NavUtils.getParentActivityIntent(this) == null) {
        super.onBackPressed();
      } else {
        NavUtils.navigateUpFromSameTask(this);
      }
    } else if (item.getItemId() == R.id.mobihelp_menu_item_contact_us) {
      if (SolutionArticleListActivity.this.getSettings().isAppDisabled()) {
        MobihelpUtils.notifyAppDisabled(SolutionArticleListActivity.this);
      } else {
        startActivity(new Intent(SolutionArticleListActivity.this, FeedbackActivity.class));
      }
    } else {
      ret = super.onOptionsItemSelected(item);
    }

    return ret;
  }

}
