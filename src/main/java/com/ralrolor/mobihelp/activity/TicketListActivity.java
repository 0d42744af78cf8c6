/*
 * Lists the user's tickets from TicketsLoader and opens a conversation when a row is tapped. When
 * there are no tickets, an empty view is shown that opens feedback when tapped. onCreate finishes
 * at once if settings report the app disabled. Otherwise it binds the adapter, and onResume
 * restarts loader 1 so every return reloads the tickets. Results pass through updateTickets, which
 * switches between the list and the empty view and hands the loader's last-updated value to the
 * adapter before swapping the cursor.
 */
package com.ralrolor.mobihelp.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.NavUtils;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.adapter.TicketAdapter;
import com.ralrolor.mobihelp.loader.TicketsLoader;
import com.ralrolor.mobihelp.util.MobihelpUtils;
import com.ralrolor.mobihelp.util.SdkSettings;

public class TicketListActivity extends ActionBarActivity implements LoaderManager.LoaderCallbacks {

  private ListView ticketList;

  private View emptyView;

  private TicketAdapter ticketAdapter;

  private SdkSettings settings;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    settings = new SdkSettings(this);
    // Finishing and returning here keeps the layout and loaders from being set up for a disabled
    // app.
    if(settings.isAppDisabled()) {
      MobihelpUtils.notifyAppDisabled(this);
      finish();
      return;
    }

    setContentView(R.layout.mobihelp_activity_ticket_list);
    MobihelpUtils.setActivityTitle(this, R.string.mobihelp_activity_title_tickets_list);
    MobihelpUtils.bindErrorBanner(this);

    // initialize and set the list adapter
    ticketAdapter = new TicketAdapter(this, null, 0, null);
    if (getTicketList() != null) {
      getTicketList().setAdapter(ticketAdapter);
      getTicketList().setOnItemClickListener(ticketClickListener);
    }

    if (getEmptyView() != null) {
      // Kept hidden until the first load result decides between the list and the empty view.
      getEmptyView().setVisibility(View.GONE);
      getEmptyView().setOnClickListener(emptyClickListener);
    }

    MobihelpUtils.registerGCM(getApplicationContext());

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.mobihelp_ticket_list, menu);
    return super.onCreateOptionsMenu(menu);
  }

  AdapterView.OnItemClickListener ticketClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Description and time are read from the row's displayed text views and forwarded as extras,
      // not taken from the cursor.
      TextView desc = (TextView) view.findViewById(R.id.mobihelp_desc);
      TextView date = (TextView) view.findViewById(R.id.mobihelp_time);
      openConversation(id, desc.getText().toString(), date.getText().toString());
    }
  };

  View.OnClickListener emptyClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      openFeedback();
    }
  };

  private void setListVisibility(int visibility) {
    if (getTicketList() != null) {
      getTicketList().setVisibility(visibility);
    }
  }

  /**
   * true shows the list and hides the empty view; false does the reverse.
   */
  private void updateEmptyState(boolean visible) {
    if (visible) {
      setListVisibility(View.VISIBLE);
      setEmptyVisibility(View.GONE);
    } else {
      setListVisibility(View.GONE);
      setEmptyVisibility(View.VISIBLE);
    }
  }

  public void openConversation(long ticketId, String description, String time) {
    // These extra keys must match the ones ConversationActivity reads.
    Intent intent = new Intent(this, ConversationActivity.class);
    intent.putExtra("ticket_id", Long.toString(ticketId));
    intent.putExtra("ticket_desc", description);
    intent.putExtra("tickt_time", time);
    startActivity(intent);
  }

  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    return new TicketsLoader(this);
  }

  /**
   * A null cursor leaves visibility unchanged, while a count of 0 shows the empty view. The
   * last-updated value is set before the cursor swap so rows bind with it.
   */
  public void updateTickets(Loader loader, Cursor cursor) {
    if (cursor != null) {
      if (cursor.getCount() == 0) {
        // Tickets doesn't exist
        updateEmptyState(false);
      } else {
        updateEmptyState(true);
      }
    }

    if (ticketAdapter != null && ticketAdapter instanceof TicketAdapter
        && loader instanceof TicketsLoader) {
      TicketsLoader ticketsLoader = (TicketsLoader) loader;
      ticketAdapter.setLastUpdated(ticketsLoader.getLastUpdated());
    }
    ticketAdapter.swapCursor(cursor);
  }


  protected ListView getTicketList() {
    if (ticketList == null) {
      ticketList = (ListView) findViewById(R.id.list);
    }
    return ticketList;
  }

  protected View getEmptyView() {
    if (emptyView == null) {
      emptyView = findViewById(R.id.empty);
    }
    return emptyView;
  }

  private void setEmptyVisibility(int visibility) {
    if (getEmptyView() != null) {
      getEmptyView().setVisibility(visibility);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // restartLoader rather than initLoader, so each resume queries tickets again.
    this.getSupportLoaderManager().restartLoader(1, null, this);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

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
      openFeedback();
    } else {
      ret = super.onOptionsItemSelected(item);
    }

    return ret;
  }

  final void openFeedback() {
    Intent intent = new Intent(this, FeedbackActivity.class);
    startActivity(intent);
  }

  @Override
  public void onLoadFinished(Loader loader, Object object) {
    updateTickets(loader, (Cursor) object);
  }

  @Override
  public void onLoaderReset(Loader loader) {
    if (ticketAdapter != null) {
      ticketAdapter.swapCursor(null);
    }
  }
}
