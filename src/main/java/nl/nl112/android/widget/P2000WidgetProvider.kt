/*
 * Draws the home-screen widget that shows the most recent P2000 pager alarm. Every refresh path
 * ends in onUpdate, which calls updateAppWidget once per widget id: a system update, the first
 * widget being enabled, a pager-message broadcast or the explicit update action. updateAppWidget
 * builds fresh views and attaches a tap that opens MainActivity. It then reads the repository in a
 * main-thread coroutine, chooses layout variations from the widget's reported minimum height and
 * pushes the views to AppWidgetManager. WidgetSizeInfo carries the measured sizes from
 * getWidgetSizeInfo to those layout decisions.
 */
package nl.nl112.android.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nl.nl112.android.MainActivity
import nl.nl112.android.R
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.broadcastRoutingService.BroadcastRoutingService
import nl.nl112.android.services.repositories.p2000.models.getAddress
import nl.nl112.android.services.repositories.p2000.models.getFormattedTime
import nl.nl112.android.services.repositories.p2000.models.getHulpdienstIcon
import nl.nl112.android.services.repositories.p2000.models.getPrio
import nl.nl112.android.services.repositories.p2000.models.getWidgetFormattedMessage
import timber.log.Timber

class P2000WidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            // Every widget is drawn with the 3x1 layout
            updateAppWidget(context, appWidgetManager, appWidgetId, WidgetSize.SIZE_3X1)
        }
    }

    /**
     * Width class passed to updateAppWidget; only SIZE_3X1 changes the drawing, by hiding the
     * priority text and its icon.
     */
    enum class WidgetSize {
        SIZE_3X1,
        SIZE_4X1
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // When the first widget is created, trigger an update
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // Looks up every placed instance of this provider so that all of them are refreshed, not
        // just one.
        val ids = appWidgetManager.getAppWidgetIds(
            ComponentName(context.packageName, P2000WidgetProvider::class.java.name)
        )
        onUpdate(context, appWidgetManager, ids)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The base class still dispatches the standard widget broadcasts, such as update and
        // enabled, to the callbacks above; the check below adds the app's own triggers.
        super.onReceive(context, intent)
        // A new pager message or ACTION_UPDATE_WIDGET redraws all instances through the same path
        // as a system update.
        if (intent.action == BroadcastRoutingService.INTENT_PAGER_MESSAGE_ARRIVED || intent.action == ACTION_UPDATE_WIDGET) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val ids = appWidgetManager.getAppWidgetIds(
                ComponentName(context.packageName, P2000WidgetProvider::class.java.name)
            )
            onUpdate(context, appWidgetManager, ids)
        }
    }

    companion object {
        /**
         * Custom broadcast action that forces a widget refresh when it is sent to this provider.
         */
        const val ACTION_UPDATE_WIDGET = "nl.nl112.android.widget.ACTION_UPDATE_WIDGET"

        fun getWidgetSizeInfo(context: Context, views: RemoteViews, appWidgetId: Int): WidgetSizeInfo {
            val density = context.resources.displayMetrics.density
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val info = appWidgetManager.getAppWidgetInfo(appWidgetId)

            // Without provider info the size falls back to 60 by 180 dp converted to pixels, e.g.
            // density 2.0 gives minHeight 120 and minWidth 360.
            if (info == null) {
                Timber.w("AppWidgetInfo is null for widget ID: $appWidgetId, using default size")
                return WidgetSizeInfo(
                    density = density,
                    minHeight = (60 * density).toInt(),
                    minWidth = (180 * density).toInt(),
                    minHeightDp = 60f,
                    minWidthDp = 180f
                )
            } else {
                // Provider info sizes are taken as pixels and divided by density for the dp
                // fields, so at density 2.0 a minHeight of 110 becomes 55 dp.
                val minHeight = info.minHeight
                val minWidth = info.minWidth
                Timber.d("Widget height: $minHeight")
                return WidgetSizeInfo(
                    density = density,
                    minHeight = minHeight,
                    minWidth = minWidth,
                    minHeightDp = minHeight / density,
                    minWidthDp = minWidth / density
                )
            }
        }

        private fun get112IconSize(widgetSizeInfo: WidgetSizeInfo): Float {
            return 0f
        }

        /**
         * Compares the pixel minHeight: 75 or more allows two message lines, so 120 gives 2 and 60
         * gives 1; updateAppWidget calls this only when minHeight is at least 85, so there it
         * always yields 2.
         */
        fun getMessageMaxLines(widgetSizeInfo: WidgetSizeInfo): Int {
            val height = widgetSizeInfo.minHeight
            return if (height >= 75) 2 else 1
        }

        internal fun updateAppWidget(
            context: Context,
            appWidgetManager: AppWidgetManager,
            appWidgetId: Int,
            widgetSize: WidgetSize
        ) {
            // A new RemoteViews is built on every call, so the visibilities changed below start
            // from the layout's defaults rather than from the previous update.
            val views = RemoteViews(context.packageName, R.layout.p2000_widget)

            // Click listener to open main app
            val intent = Intent(context, MainActivity::class.java)
            // Request code 0 with FLAG_UPDATE_CURRENT makes all instances share one PendingIntent;
            // a mutability flag such as FLAG_IMMUTABLE is required when targeting Android 12 or
            // later.
            val pendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            views.setOnClickPendingIntent(R.id.widget_root, pendingIntent)

            // The repository read and the final push run in a main-dispatcher coroutine; the
            // widget keeps its previous content until updateAppWidget is called at the end.
            CoroutineScope(Dispatchers.Main).launch {
                val repository = Dependencies.p2000MessageRepository
                // The first element returned is treated as the alarm to show; an empty list falls
                // through to the loading state.
                val latestAlarm = repository.getAll().firstOrNull()

                val widgetSizeInfo = getWidgetSizeInfo(context, views, appWidgetId)

                if (latestAlarm != null) {
                    views.setViewVisibility(R.id.widget_message, View.VISIBLE)
                    views.setViewVisibility(R.id.widget_time, View.VISIBLE)
                    views.setViewVisibility(R.id.widget_empty_view, View.GONE)

                    // Below 85 px the bottom row is hidden and the raw message is shown. The
                    // fallback size at density 1.0 (60) takes this branch, while at density 2.0
                    // (120) it gets the formatted message with a line limit.
                    if (widgetSizeInfo.minHeight < 85) {
                        views.setViewVisibility(R.id.widget_bottom_row, View.GONE)
                        views.setTextViewText(R.id.widget_message, latestAlarm.message)
                    } else {
                        views.setTextViewText(R.id.widget_message, latestAlarm.getWidgetFormattedMessage())
                        views.setInt(R.id.widget_message, "setMaxLines", getMessageMaxLines(widgetSizeInfo))
                    }
                    views.setTextViewText(R.id.widget_time, latestAlarm.getFormattedTime())
                    views.setTextViewText(R.id.widget_location, latestAlarm.getAddress(false))
                    views.setTextViewText(R.id.widget_prio, latestAlarm.getPrio())

                    // Tints the four icons with widget_text so that they match the text color.
                    views.setInt(R.id.widget_icon_location, "setColorFilter",
                        ContextCompat.getColor(context, R.color.widget_text))
                    views.setInt(R.id.widget_icon_prio, "setColorFilter",
                        ContextCompat.getColor(context, R.color.widget_text))
                    views.setInt(R.id.widget_icon_time, "setColorFilter",
                        ContextCompat.getColor(context, R.color.widget_text))
                    views.setInt(R.id.widget_icon_hulpdienst, "setColorFilter",
                        ContextCompat.getColor(context, R.color.widget_text))

                    views.setImageViewResource(R.id.widget_icon_hulpdienst, latestAlarm.getHulpdienstIcon())

                    // onUpdate always passes SIZE_3X1, so on that path the priority text and icon
                    // are hidden even though their text was set above.
                    if (widgetSize == WidgetSize.SIZE_3X1) {
                        views.setViewVisibility(R.id.widget_prio, View.GONE)
                        views.setViewVisibility(R.id.widget_icon_prio, View.GONE)
                    }
                } else {
                    // With no alarm, the message and time are hidden and the empty view shows the
                    // loading string instead.
                    views.setViewVisibility(R.id.widget_message, View.GONE)
                    views.setViewVisibility(R.id.widget_time, View.GONE)
                    views.setViewVisibility(R.id.widget_empty_view, View.VISIBLE)
                    views.setTextViewText(R.id.widget_empty_view, context.getString(R.string.p2000_widget_loading))
                }

                // Update the widget
                appWidgetManager.updateAppWidget(appWidgetId, views)
            }
        }
    }
}
