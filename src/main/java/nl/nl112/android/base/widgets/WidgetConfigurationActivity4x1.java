/*
 * A configuration screen for the 4x1 widget. onCreate reads the widget id from the launching
 * intent, sets a cancelled result and hooks the OK button to OkClickListener. finishWithResult is
 * the success path: it returns the same id with RESULT_OK and closes the screen.
 */
package nl.nl112.android.base.widgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import nl.nl112.android.R;

public class WidgetConfigurationActivity4x1 extends Activity {
	
	/**
	 * Stays INVALID_APPWIDGET_ID when the launching intent has no extras or no id extra.
	 */
	private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	/**
	 * The host matches the result to a widget through EXTRA_APPWIDGET_ID, so the result intent
	 * must carry the id read in onCreate.
	 */
	final void finishWithResult() {
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.widget_configuration_activity_4x1);
		
		// Find the widget id from the intent.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			appWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		
		// Cancelled until the user confirms with OK
		setResult(RESULT_CANCELED, null);
		
		Button OKButton = (Button) findViewById(R.id.btnOK);
		OKButton.setOnClickListener(new OkClickListener(this));
		
	}
	
}
