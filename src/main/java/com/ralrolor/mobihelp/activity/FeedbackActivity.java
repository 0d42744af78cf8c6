/*
 * Collects a feedback message, plus a name and email depending on the configured FeedbackType, and
 * submits it as a FeedbackRequest through RetryScheduler. onCreate binds the fields, and
 * prefillFields uses SdkSettings to decide which identity fields show and whether they are
 * required. The submit menu item runs submitFeedback, which validates the input, saves newly
 * entered identity values, and queues the request. The outcome arrives later as a local broadcast
 * delivered through FreshActionBarActivity while the screen is resumed. On success the screen
 * either closes or opens ConversationActivity for the new ticket; on failure the form is unlocked
 * again.
 */
package com.ralrolor.mobihelp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralrolor.mobihelp.FeedbackType;
import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.service.model.FeedbackRequest;
import com.ralrolor.mobihelp.service.model.ServiceResult;
import com.ralrolor.mobihelp.service.scheduler.RetryScheduler;
import com.ralrolor.mobihelp.util.MobihelpUtils;
import com.ralrolor.mobihelp.util.SdkSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends FreshActionBarActivity {

    private EditText emailField;
    private EditText nameField;
    private EditText descriptionField;
    private ProgressBar progressBar;
    private String feedbackText;
    /**
     * Set by validateInput and read by showValidationError; meaningful only right after a failed
     * validation.
     */
    private int errorCode;
    private FeedbackType feedbackType;
    private SdkSettings sessionStore;
    /**
     * True when launched with DIRECT_FEEDBACK_ONLY; success then ends with a toast instead of
     * opening the conversation.
     */
    private boolean directFeedbackOnly = false;
    /**
     * Read from SdkSettings in prefillFields to decide which fields to hide; submitFeedback works
     * on its own local copies.
     */
    private String userName;
    private String userEmail;

    /**
     * Maps the codes set by validateInput to a message and moves focus to the field that needs
     * fixing: 1001 missing email, 1003 malformed email, 1002 missing description, 1004 missing
     * name.
     */
    private void showValidationError(int errorCode) {
        String message = null;
        switch (errorCode) {
            case 1001:
                message = getResources().getString(R.string.mobihelp_error_email_not_present);
                emailField.requestFocus();
                break;
            case 1003:
                message = getResources().getString(R.string.mobihelp_error_email_not_valid);
                emailField.requestFocus();
                break;
            case 1002:
                message = getResources().getString(R.string.mobihelp_error_description_not_present);
                descriptionField.requestFocus();
                break;
            case 1004:
                message = getResources().getString(R.string.mobihelp_error_name_not_present);
                nameField.requestFocus();
                break;
        }
        Toast.makeText(FeedbackActivity.this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The checks run in a fixed order and the first failure wins: description, then required
     * email, then required name, then email format. Example: with NAME_REQUIRED, an empty name and
     * the email "abc" give 1004, not 1003. A non-empty email is matched against
     * Patterns.EMAIL_ADDRESS even when it is optional.
     */
    private boolean validateInput(String email, String name, String description) {

        boolean isValid = false;
        // Only NAME_AND_EMAIL_REQUIRED demands an email, while a name is required by both that
        // type and NAME_REQUIRED.
        boolean emailRequired = feedbackType == FeedbackType.NAME_AND_EMAIL_REQUIRED;
        boolean nameRequired = feedbackType == FeedbackType.NAME_AND_EMAIL_REQUIRED
                || feedbackType == FeedbackType.NAME_REQUIRED;
        if (description == null || description.length() <= 0) {
            errorCode = 1002;
        } else if (emailRequired && (email == null || email.length() <= 0)) {
            errorCode = 1001;
        } else if (nameRequired && (name == null || name.length() <= 0)) {
            errorCode = 1004;
        } else if ((email != null && email.length() > 0) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            errorCode = 1003;
        } else {
            isValid = true;
        }
        return isValid;
    }

    private void disableFields() {
        // Locks the form while a request is pending; only visible fields are touched, so fields
        // hidden by prefillFields keep their state.
        if (descriptionField != null && descriptionField.getVisibility() == View.VISIBLE) {
            descriptionField.setEnabled(false);
        }
        if (emailField != null && emailField.getVisibility() == View.VISIBLE) {
            emailField.setEnabled(false);
        }
        if (nameField != null && nameField.getVisibility() == View.VISIBLE) {
            nameField.setEnabled(false);
        }
    }

    private void enableFields() {
        // Counterpart to disableFields, used after a failed submission.
        if (descriptionField != null && descriptionField.getVisibility() == View.VISIBLE) {
            descriptionField.setEnabled(true);
        }
        if (emailField != null && emailField.getVisibility() == View.VISIBLE) {
            emailField.setEnabled(true);
        }
        if (nameField != null && nameField.getVisibility() == View.VISIBLE) {
            nameField.setEnabled(true);
        }
    }

    private void bindViews() {
        emailField = (EditText) findViewById(R.id.mobihelp_feedback_email);
        nameField = (EditText) findViewById(R.id.mobihelp_feedback_name);
        descriptionField = (EditText) findViewById(R.id.mobihelp_feedback_problem_description);
        progressBar = (ProgressBar) findViewById(R.id.mobihelp_feedback_progressbar);
    }

    private boolean submitFeedback() {

        // Being offline or disabled ends the attempt before any field is read; the false result
        // keeps the submit item visible.
        if (!MobihelpUtils.isNetworkAvailable(this, true)) {
            return false;
        }

        if (sessionStore.isAppDisabled()) {
            MobihelpUtils.notifyAppDisabled(this);
            return false;
        }

        String userName = null;
        String userEmail = null;

        feedbackText = descriptionField.getText().toString();

        // A stored value wins over the field, which is read only when SdkSettings holds an empty
        // string, matching prefillFields hiding fields whose value is stored. For ANONYMOUS both
        // values stay null, and validateInput skips them because that type requires neither.
        if (feedbackType != FeedbackType.ANONYMOUS) {
            userName = sessionStore.getUserName();

            if (userName.isEmpty()) {
                userName = nameField.getText().toString();
            }
        }
        if (feedbackType != FeedbackType.ANONYMOUS) {
            userEmail = sessionStore.getUserEmail();
            if (userEmail.isEmpty()) {
                userEmail = emailField.getText().toString();
            }
        }
        if (validateInput(userEmail, userName, feedbackText)) {
            disableFields();
            progressBar.setVisibility(View.VISIBLE);
            if (feedbackType != FeedbackType.ANONYMOUS) {
                // Only empty stored values are filled, so a name or email saved earlier is never
                // overwritten by what was typed.
                if (sessionStore.getUserName().isEmpty() && !userName.isEmpty()) {
                    sessionStore.setUserName(userName);
                }
                if (sessionStore.getUserEmail().isEmpty() && !userEmail.isEmpty()) {
                    sessionStore.setUserEmail(userEmail);
                }
            }
            FeedbackRequest request = new FeedbackRequest();
            if (feedbackType != FeedbackType.ANONYMOUS) {
                if (!userName.isEmpty()) {
                    request.setName(userName);
                }
                if (!userEmail.isEmpty()) {
                    request.setEmail(userEmail);
                }
            }
            // The subject is the first 80 characters of the text, with "..." added when the text
            // is longer: a 100-character description gives 80 characters plus "...", and a
            // 40-character one is used whole.
            String subject = "Feedback ";
            if (feedbackText != null) {
                int end = feedbackText.length() > 80 ? 80 : feedbackText.length();
                subject = feedbackText.substring(0, end);
                if (feedbackText.length() > 80) {
                    subject = subject + "...";
                }
            }
            request.setSubject(subject);
            request.setDescription(feedbackText);
            // The request is only queued here; the result comes back as the TicketResponseAction
            // broadcast handled in onBroadcastReceived. Returning true makes onOptionsItemSelected
            // hide the submit item.
            RetryScheduler.schedule(FeedbackActivity.this, request);
            return true;
        } else {
            showValidationError(errorCode);
        }

        return false;
    }

    private void prefillFields() {

        userEmail = sessionStore.getUserEmail();
        userName = sessionStore.getUserName();
        // The type is stored as the enum constant's name and defaults to NAME_AND_EMAIL_REQUIRED
        // when none is stored.
        String type = sessionStore.getString("FEEDBACK_TYPE",
                FeedbackType.NAME_AND_EMAIL_REQUIRED.name());
        feedbackType = FeedbackType.valueOf(type);
        // A non-empty user identifier hides both identity fields, just as ANONYMOUS does.
        boolean isIdentifyUserCalled = !sessionStore.getUserIdentifier().isEmpty();
        if (feedbackType == FeedbackType.ANONYMOUS || isIdentifyUserCalled) {
            emailField.setVisibility(View.GONE);
            nameField.setVisibility(View.GONE);
        } else {
            if (feedbackType == FeedbackType.NAME_AND_EMAIL_REQUIRED) {
                // Each hint gets a required or optional suffix that matches the rules applied in
                // validateInput.
                emailField.setHint(emailField.getHint()
                        + getResources().getString(R.string.mobihelp_hint_required_field));
            } else {
                emailField.setHint(emailField.getHint()
                        + getResources().getString(R.string.mobihelp_hint_optional_field));
            }
            if ((feedbackType == FeedbackType.NAME_AND_EMAIL_REQUIRED) || (feedbackType == FeedbackType.NAME_REQUIRED)) {
                nameField.setHint(nameField.getHint() + getResources().getString(R.string.mobihelp_hint_required_field));
            } else {
                nameField.setHint(nameField.getHint()
                        + getResources().getString(R.string.mobihelp_hint_optional_field));
            }

            // Values already stored are not asked for again; submitFeedback reads them from
            // SdkSettings instead.
            if (!userEmail.isEmpty()) {
                emailField.setVisibility(View.GONE);
            }
            if (!userName.isEmpty()) {
                nameField.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent broadcastIntent) {
        // The result travels as a parcelable under "MobihelpServiceResult", and status 0 means
        // success.
        ServiceResult result = broadcastIntent.getExtras().getParcelable("MobihelpServiceResult");
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        if (result.getStatus() == 0) {
            if (directFeedbackOnly) {
                Toast.makeText(context, R.string.mobihelp_message_request_succeded, Toast.LENGTH_LONG).show();
                finish();
            } else {
                // The intent carries the three extras that ConversationActivity checks for, taken
                // from the result's JSON. Calling finish first keeps this form off the back stack.
                // If any key is missing, the JSONException is logged and the screen stays open.
                Intent launchintent = new Intent(FeedbackActivity.this, ConversationActivity.class);
                JSONObject ticketData = result.getData();
                Log.d("MOBIHELP", "Broadcast Received with result data " + result.getData().toString());
                try {
                    launchintent.putExtra("ticket_id", ticketData.getString("ticket_id"));
                    launchintent.putExtra("ticket_desc", ticketData.getString("ticket_desc"));
                    launchintent.putExtra("tickt_time", ticketData.getString("tickt_time"));
                    finish();
                    startActivity(launchintent);
                } catch (JSONException e) {
                    Log.e("MOBIHELP", "Exception occured", e);
                }
            }
        } else {
            // On failure the form is unlocked, and supportInvalidateOptionsMenu rebuilds the menu
            // through onCreateOptionsMenu, which makes the submit item visible again.
            Toast.makeText(context, R.string.mobihelp_message_request_failed, Toast.LENGTH_LONG).show();
            enableFields();
            supportInvalidateOptionsMenu();
        }
    }

    @Override
    protected String[] getBroadcastActions() {
        // The only action this screen subscribes to; FreshActionBarActivity registers it in
        // onResume and drops it in onPause, so results sent while the screen is paused are not
        // seen here.
        return new String[] { "com.ralrolor.mobihelp.actions.TicketResponseAction" };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionStore = new SdkSettings(this);
        if (sessionStore.isAppDisabled()) {
            MobihelpUtils.notifyAppDisabled(this);
            finish();
            return;
        }
        setContentView(R.layout.mobihelp_activity_feedback);
        MobihelpUtils.setActionBarTitle(this, R.string.mobihelp_activity_title_feedback);
        MobihelpUtils.setupActionBar(this);
        bindViews();

        Intent startUpIntent = getIntent();

        // An optional "ticket_desc" extra prefills the description and places the cursor at its
        // end.
        if (startUpIntent.hasExtra("ticket_desc")) {
            String initial_text = startUpIntent.getStringExtra("ticket_desc");
            descriptionField.setText(initial_text);
            descriptionField.setSelection(initial_text.length());
        }

        if (startUpIntent.hasExtra("DIRECT_FEEDBACK_ONLY")) {
            directFeedbackOnly = true;
            getSupportActionBar().setTitle(R.string.mobihelp_activity_title_feedback_only);
        }

        // Must run after bindViews, since it changes the hints and visibility of the bound fields.
        prefillFields();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mobihelp_feedback, menu);
        menu.findItem(R.id.mobihelp_menu_item_submit).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            if (NavUtils.getParentActivityIntent(this) == null) {
                super.onBackPressed();
            } else {
                NavUtils.navigateUpFromSameTask(this);
            }
            return true;
        } else if (item.getItemId() == R.id.mobihelp_menu_item_submit) {
            // The keyboard is hidden before submitting; a true result hides the submit item so the
            // same feedback is not sent twice while the request is pending.
            MobihelpUtils.hideKeyboard(this, descriptionField.getWindowToken());
            if (submitFeedback()) {
                item.setVisible(false);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
