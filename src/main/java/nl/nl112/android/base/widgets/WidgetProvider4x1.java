/*
 * An app widget provider that shows the latest pager message as an image. The message text is
 * written into four text lines of a layout inflated off-screen, and that layout is drawn into a
 * bitmap. The bitmap is pushed to each widget through RemoteViews, along with a tap intent that
 * opens ActivityMain. Updates come either from the system through onUpdate, or from refreshAction.
 * sendRefreshBroadcast sends that action, onReceive catches it, and refreshWidgets looks up every
 * placed instance before calling updateWidgets.
 */
package nl.nl112.android.base.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import nl.nl112.android.R;
import nl.nl112.android.base.ActivityMain;
import nl.nl112.android.base.data.AppPreferences;
import nl.nl112.android.base.data.PagerMessage;
import nl.nl112.android.base.util.AppInfo;
import nl.nl112.android.base.util.DebugLogger;
import nl.nl112.android.base.util.FontProvider;

public class WidgetProvider4x1 extends AppWidgetProvider {
	
	/**
	 * onReceive compares incoming actions against this string, and sendRefreshBroadcast sends it,
	 * so the two stay in step.
	 */
	public static String refreshAction = "nl.nl112.android.base.BROADCAST_WIDGET_4X1_REFRESH";
	
	/**
	 * Four lines of 24 characters fit 96 characters; any text past that is not drawn.
	 */
	public static int charsPerLine = 24;
	
	private static DebugLogger logger = new DebugLogger("112", AppInfo.appName, "WidgetProvider4x1");
	
	private Bitmap renderMessageBitmap(Context context, String Text) {
		
		// The order of these ids fixes which slice of the text goes to which line.
		int[] tvIntArray = new int[] { R.id.tvMessageLine1, R.id.tvMessageLine2, R.id.tvMessageLine3, R.id.tvMessageLine4 };
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the view is never attached to a window; it has to be
		// measured, laid out and drawn by hand below.
		View vLayout = inflater.inflate(R.layout.widget_4x1_prefab_imageview, null);
		
		// Spread the text over the lines, charsPerLine characters each
		for (int i = 0; i < tvIntArray.length; i++) {
			
			TextView tv = ((TextView) vLayout.findViewById(tvIntArray[i]));
			
			Typeface tf = FontProvider.getInstance(context).getTypeface();
			tv.setTypeface(tf);
			
			int start = -1;
			int end = -1;
			if (Text.length() > charsPerLine * i) {
				start = i * charsPerLine;
				if (Text.length() > (i + 1) * charsPerLine) end = (i + 1) * charsPerLine;
				else end = Text.length();
			}
			
			if (start == -1) tv.setText("");
			else tv.setText(Text.substring(start, end));
			
		}
		
		// UNSPECIFIED lets the layout take its natural size, and that size then decides the
		// bitmap's size.
		int measureWidth = View.MeasureSpec.makeMeasureSpec(
						0,
						View.MeasureSpec.UNSPECIFIED);
		int measureHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		
		vLayout.measure(measureWidth, measureHeight);
		
		// Layout must run before draw so the child views have positions; without it they would
		// draw at zero size.
		vLayout.layout(0, 0, vLayout.getMeasuredWidth(), vLayout.getMeasuredHeight());
		
		// A zero measured width or height makes createBitmap throw; updateWidgets catches and logs
		// that.
		Bitmap bmLayout = Bitmap.createBitmap(vLayout.getMeasuredWidth(), vLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		
		Canvas c = new Canvas(bmLayout);
		vLayout.draw(c);
		
		logger.log("createBitmap", String.format("bitmap: %s x %s", vLayout.getMeasuredWidth(), vLayout.getMeasuredHeight()));
		
		return bmLayout;
		
	}
	
	public static void sendRefreshBroadcast(Context context) {
		Intent intent = new Intent(refreshAction);
		context.sendBroadcast(intent);
	}
	
	private void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		logger.log("updateWidget4x1", "");
		String Now = String.format("Hello World!: %s", System.currentTimeMillis());
		
		for (int currentWidgetId : appWidgetIds) {
			
			// A fresh RemoteViews is built for each widget id, so every widget gets a complete
			// view set of its own.
			RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_4x1_layout);
			// These views replace the widget's whole view, so they carry the tap intent as well.
			updateViews.setOnClickPendingIntent(R.id.cWidgetContainer, PendingIntent.getActivity(context, 0, new Intent(context, ActivityMain.class), 0));
			
			// Any exception from loading or rendering is logged, and only that widget goes without
			// an update; the loop goes on to the next id.
			try {
				
				PagerMessage pagerMessage = PagerMessage.load(context, new Long(PagerMessage.getLastMessageId(context)));
				
				// Full-text mode shows the stored full text; otherwise the text is built as date,
				// time, title and body.
				String message = AppPreferences.isFullTextMode(context) ?
								pagerMessage.fullText :
								String.format("%s %s: %s, %s", pagerMessage.getDateText(), pagerMessage.getTimeText(), pagerMessage.title, pagerMessage.getBody(false));
				
				updateViews.setImageViewBitmap(R.id.ivWidgetImage, renderMessageBitmap(context, message));
				
				appWidgetManager.updateAppWidget(currentWidgetId, updateViews);
				
			} catch (Exception e) {
				logger.log("updateWidget4x1", "", e);
			}
			
		}
		
	}
	
	private void refreshWidgets(Context context) {
		
		// getAppWidgetIds returns the ids of every placed instance of this provider, so a refresh
		// covers all of them.
		ComponentName thisWidget = new ComponentName(context, WidgetProvider4x1.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		
		updateWidgets(context, appWidgetManager, appWidgetManager.getAppWidgetIds(thisWidget));
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class routes the standard widget broadcasts, such as the update action, to
		// onUpdate.
		super.onReceive(context, intent);
		
		if (intent.getAction().equals(refreshAction)) {
			refreshWidgets(context);
		}
	}
	
	/**
	 * Pushes a view set that carries only the tap intent to all the given ids in one call.
	 */
	private void bindOpenAppIntent(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Tapping the widget opens the main activity
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, ActivityMain.class), 0);
		
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_4x1_layout);
		updateViews.setOnClickPendingIntent(R.id.cWidgetContainer, pendingIntent);
		
		appWidgetManager.updateAppWidget(appWidgetIds, updateViews);
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		// Binds the tap intent first, then updateWidgets replaces each widget's views with the
		// rendered message image and the same tap intent.
		bindOpenAppIntent(context, appWidgetManager, appWidgetIds);
		
		updateWidgets(context, appWidgetManager, appWidgetIds);
		
	}
	
}
