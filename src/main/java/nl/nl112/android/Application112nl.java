/*
 * Stores the application in a static field at process start and applies the saved theme before any
 * screen exists.
 */
package nl.nl112.android;

import android.app.Application;
import android.content.Context;

import nl.nl112.android.services.userPreferences.UserPreferencesService;
import nl.nl112.android.ui.theme.ThemeManager;

public class Application112nl extends Application {

	/**
	 * Null until onCreate has run for this process. Kotlin callers read it as Application112nl.context.
	 */
	public static Context context = null;

	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the theme call, so anything that call reaches through getContext already
		// gets this instance.
		context = this;
		// The stored theme (default dark) applies before the first screen is created.
		ThemeManager.INSTANCE.setTheme(this, new UserPreferencesService().getAppTheme());
	}
}
