package nl.nl112.android;

import android.app.Application;
import android.content.Context;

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
		context = this;
	}
}
