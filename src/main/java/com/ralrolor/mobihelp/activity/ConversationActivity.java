/*
 * Shows the message thread of one support ticket and lets the user send replies to it. onCreate
 * reads the ticket id and description from the launching intent, starts loader 1 with a
 * ConversationLoader for that id, and binds the shared conversations list to a
 * ConversationAdapter. Replies and refresh requests both go to RetryScheduler as
 * ConversationRequest objects. A CountDownTimer started in onResume and cancelled in onPause keeps
 * asking for refreshes while the screen is in front, and each loader result replaces the list
 * contents.
 */
package com.ralrolor.mobihelp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.app.NavUtils;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.adapter.ConversationAdapter;
import com.ralrolor.mobihelp.loader.ConversationLoader;
import com.ralrolor.mobihelp.service.model.ConversationRequest;
import com.ralrolor.mobihelp.service.scheduler.RetryScheduler;
import com.ralrolor.mobihelp.util.MobihelpUtils;
import com.ralrolor.mobihelp.util.SdkSettings;

import java.util.ArrayList;
import java.util.List;

public class ConversationActivity extends ActionBarActivity implements LoaderCallbacks<List> {

	String ticketId;
	private String ticketDesc;
	EditText replyText;

	private ListView listView;
	private ImageView sendButton;
	/**
	 * Backing list shared with the adapter; it is changed in place and followed by
	 * notifyDataSetChanged, so the adapter keeps the same reference.
	 */
	private List conversations = new ArrayList();
	private ConversationAdapter conversationAdapter;
	private CountDownTimer refreshTimer;
	private SdkSettings sessionStore;

	OnClickListener sendClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Blank or whitespace-only text sends nothing; after scheduling, the field is cleared
			// so a second tap does not send the same reply again.
			if (hasReplyText()) {
				ConversationRequest cr = new ConversationRequest();
				cr.createReplyRequest(replyText.getText().toString(), ticketId);
				RetryScheduler.schedule(ConversationActivity.this, cr);

				replyText.setText("");
			}
		}

	};

	final boolean hasReplyText() {
		return replyText == null || !replyText.getText().toString().trim().isEmpty();
	}

	void requestConversationRefresh() {
		// Unlike the reply built in sendClickListener, this request carries only the ticket id and
		// asks for the ticket's latest messages.
		ConversationRequest cr = new ConversationRequest();
		cr.setTicketId(ticketId);
		RetryScheduler.schedule(this, cr);
	}

	void startRefreshTimer(long interval) {
		/*
		 * Requests a refresh every interval for at most five minutes.
		 */
		refreshTimer = new CountDownTimer(300000 /* MAX value for timer */, interval) {
			public void onFinish() {
				requestConversationRefresh();
			}

			public void onTick(long millisUntilFinished) {
				requestConversationRefresh();
			}
		};
		refreshTimer.start();
	}

	@Override
	public Loader<List> onCreateLoader(int id, Bundle b) {
		// The bundle built in onCreate carries the ticket id under "ticket_id".
		String ticketID = b.getString("ticket_id");
		return new ConversationLoader(this, ticketID);
	}

	public void onConversationsLoaded(Loader<List> loader, List result) {
		// The whole list is replaced rather than appended to, so repeated loads do not duplicate
		// rows; a refresh is then requested from the service.
		conversations.clear();
		conversations.addAll(result);
		conversationAdapter.notifyDataSetChanged();
		requestConversationRefresh();
	}

	@Override
	public void onLoaderReset(Loader<List> loader) {
		// After a reset the adapter must not show stale rows, so the list is emptied and redrawn.
		conversations.clear();
		conversationAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadFinished(Loader<List> loader, List result) {
		onConversationsLoaded(loader, result);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sessionStore = new SdkSettings(this);
		// A disabled app closes the screen before any view is built.
		if (sessionStore.isAppDisabled()) {
			MobihelpUtils.notifyAppDisabled(this);
			finish();
			return;
		}

		setContentView(R.layout.mobihelp_activity_conversation);

		MobihelpUtils.setActionBarTitle(this, 0);
		MobihelpUtils.setupActionBar(this);
		listView = (ListView) findViewById(android.R.id.list);
		replyText = (EditText) findViewById(R.id.mobihelp_conversation_reply_text);
		// setBackground needs API 16; older versions use setBackgroundDrawable, and either way the
		// edit text loses its default background.
		if (MobihelpUtils.isJellyBeanOrAbove()) {
			replyText.setBackground(null);
		} else {
			replyText.setBackgroundDrawable(null);
		}
		sendButton = (ImageView) findViewById(R.id.mobihelp_conversation_send_image_view);
		sendButton.setOnClickListener(sendClickListener);

		Intent launchIntent = getIntent();
		// All three extras must be present. The key is spelled "tickt_time", as FeedbackActivity
		// writes it. Otherwise the screen has no ticket to show and closes.
		if (launchIntent.hasExtra("ticket_id") && launchIntent.hasExtra("ticket_desc")
				&& launchIntent.hasExtra("tickt_time")) {
			ticketId = launchIntent.getStringExtra("ticket_id");
			ticketDesc = launchIntent.getStringExtra("ticket_desc");
		} else {
			Log.d("MOBIHELP", "TicketID " + ticketId + " Received for Processing without necessary Info");
			finish();
			return;
		}
		conversationAdapter = new ConversationAdapter(ConversationActivity.this, conversations);
		listView.setAdapter(conversationAdapter);
		listView.setDivider(null);
		listView.setDividerHeight(10);

		Bundle b = new Bundle();
		b.putString("ticket_id", ticketId);
		// Loader id 1 with the ticket id; its results arrive in onLoadFinished.
		getSupportLoaderManager().initLoader(1, b, this);

		// The title keeps at most 80 characters: a 120-character description shows its first 80,
		// and a 30-character one is shown whole.
		String desc = ticketDesc.substring(0, ticketDesc.length() > 80 ? 80 : ticketDesc.length());
		getSupportActionBar().setTitle(desc);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			// With no parent activity intent, up acts like back; otherwise it navigates to the
			// parent in the same task.
			if (NavUtils.getParentActivityIntent(this) == null) {
				super.onBackPressed();
			} else {
				NavUtils.navigateUpFromSameTask(this);
			}
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (refreshTimer != null) {
			// Cancelling stops both further ticks and the final onFinish request while the screen
			// is not in front.
			refreshTimer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground starts a fresh five-minute refresh window.
		startRefreshTimer(14000);
	}

}
