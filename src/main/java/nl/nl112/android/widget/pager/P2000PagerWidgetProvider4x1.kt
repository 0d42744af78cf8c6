/*
 * Draws the newest P2000 message onto a home-screen widget as a bitmap in the LCD dot font. Custom
 * broadcasts and standard widget updates both end in onUpdate, which rebuilds each instance of
 * this provider. Each rebuild attaches a tap-to-open-app intent, then a coroutine reads the first
 * repository message and splits it into four lines sized to the widget's current width. The
 * inflated layout is drawn to a bitmap and pushed to the widget.
 */
package nl.nl112.android.widget.pager

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.TextPaint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import nl.nl112.android.MainActivity
import nl.nl112.android.R
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.broadcastRoutingService.BroadcastRoutingService
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel
import nl.nl112.android.services.repositories.p2000.models.getWidgetFormattedMessage
import nl.nl112.android.utils.FontHelperLCDDot
import nl.nl112.android.widget.P2000WidgetProvider

import timber.log.Timber

/**
 * Implementation of App Widget functionality.
 */
class P2000PagerWidgetProvider4x1 : AppWidgetProvider()
{
    /**
     * Each id gets its own RemoteViews and its own coroutine through updateAppWidget, so instances
     * of different widths get differently wrapped text.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray)
    {
        for (appWidgetId in appWidgetIds)
        {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onReceive(context: Context, intent: Intent)
    {
        // The base class still handles the standard widget broadcasts. Only the two custom actions
        // below force a refresh of every instance; any other action is just logged.
        super.onReceive(context, intent)

        Timber.i("onReceive")
        if (intent.action == BroadcastRoutingService.INTENT_PAGER_MESSAGE_ARRIVED || intent.action == P2000WidgetProvider.ACTION_UPDATE_WIDGET)
        {
            Timber.w("Known action: " + intent.action)
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // Ids are looked up by this class's component, so only 4x1 pager widgets are
            // refreshed, never other providers.
            val widgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context.packageName, P2000PagerWidgetProvider4x1::class.java.name))
            onUpdate(context, appWidgetManager, widgetIds)
        }
        else
        {
            Timber.w("Unknown action: " + intent.action)
        }
    }

    private fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        Timber.d("updateAppWidget, id: $appWidgetId")
        val views = RemoteViews(context.packageName, R.layout.p2000_widget_pager)

        // The click intent must be set before fillWidgetContent, because the coroutine later
        // pushes this same RemoteViews object and the intent travels with it.
        addOpenAppClickListener(context, views)
        fillWidgetContent(context, appWidgetManager, views, appWidgetId)
    }

    private fun fillWidgetContent(context: Context, appWidgetManager: AppWidgetManager, remoteViews: RemoteViews, appWidgetId: Int)
    {
        // onUpdate returns before the image is set. The widget changes only when updateAppWidget
        // runs inside this coroutine, after the repository call finishes.
        CoroutineScope(Dispatchers.Main).launch {
            // Only the first element of getAll is shown. An empty list yields null, which
            // getPagerText renders as "-".
            val message = Dependencies.p2000MessageRepository.getAll().firstOrNull()
            val messageText = getPagerText(message)

            remoteViews.setImageViewBitmap(
                R.id.ivWidgetImage,
                createBitmap(
                    context,
                    messageText,
                    getCurrentWidth(context, appWidgetManager, appWidgetId)
                )
            )

            appWidgetManager.updateAppWidget(appWidgetId, remoteViews)

        }
    }

    /**
     * Both a missing message and a null formatted text collapse to "-", so createBitmap always
     * receives a non-null string.
     */
    private fun getPagerText(p2000MessageViewModel: P2000MessageViewModel?): String
    {
        if (p2000MessageViewModel == null)
        {
            return "-"
        }

        return p2000MessageViewModel.getWidgetFormattedMessage() ?: "-"
    }

    private fun addOpenAppClickListener(context: Context, remoteViews: RemoteViews)
    {
        // With request code 0 and FLAG_UPDATE_CURRENT, every widget instance shares one
        // PendingIntent that opens MainActivity.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            Intent(context, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        remoteViews.setOnClickPendingIntent(R.id.widget_root, pendingIntent)
    }

    private fun createBitmap(context: Context, message: String, width: Int): Bitmap
    {
        Timber.d("createBitmap, width: $width")
        val lineIds =
            intArrayOf(
                R.id.tvMessageLine1,
                R.id.tvMessageLine2,
                R.id.tvMessageLine3,
                R.id.tvMessageLine4
            )

        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val inflatedView = inflater.inflate(
            R.layout.p2000_widget_pager_4x1_image_layout,
            null
        )

        // The message is cut into four slices of charactersPerLine characters, and text past four
        // lines is dropped. With 30 per line and 70 characters, the lines are 0–30, 30–60, 60–70
        // (end 90 clamped to 70) and "" (start 90 is past the end, so end becomes -1).
        val charactersPerLine = calculateCharactersPerLine(context, width, inflatedView)
        for(i in lineIds.indices)
        {
            val lineTextView = inflatedView.findViewById<TextView>(lineIds[i])
            lineTextView.typeface = FontHelperLCDDot.getInstance(context).typeface

            var text: String

            val start = i * charactersPerLine
            val end = if (message.length > start)
            {
                (1 + i) * charactersPerLine
            }
            else
            {
                -1
            }
            val end2 = if (end > message.length)
            {
                message.length
            }
            else
            {
                end
            }
            if (start == -1 || end2 == -1)
            {
                text = ""
            }
            else
            {
                text = message.substring(start, end2)
            }

            lineTextView.text = text
        }

        // UNSPECIFIED specs let the layout take its natural size, so the bitmap size follows the
        // measured content rather than the widget bounds.
        inflatedView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Layout must run after measure and before draw, or the child views would have no
        // positions and draw nothing.
        inflatedView.layout(
            0, 0, inflatedView.measuredWidth,
            inflatedView.measuredHeight
        )

        val bitmap =
            Bitmap.createBitmap(
                inflatedView.measuredWidth,
                inflatedView.measuredHeight,
                Bitmap.Config.ARGB_8888
            )
        val canvas = Canvas(bitmap)
        inflatedView.draw(canvas)

        Timber.d("bitmap: %s x %s", inflatedView.measuredWidth, inflatedView.measuredHeight)
        return bitmap
    }

    /**
     * Converts the widget width from dp to px, subtracts 20 px and divides by the width of "W",
     * truncating the result. For example, 250 dp at density 2 gives 500 px, then 480 px, and with
     * a 16 px glyph that is 30 characters.
     */
    private fun calculateCharactersPerLine(context: Context, widgetWidthDp: Int, inflatedView: View): Int
    {
        val textView = inflatedView.findViewById<TextView>(R.id.tvMessageLine1)
        val widgetWidthPx = dpToPx(context, widgetWidthDp)
        Timber.d("widgetWidthPx: $widgetWidthPx")
        val textPaint = TextPaint()
        textPaint.typeface = FontHelperLCDDot.getInstance(context).typeface
        // The text size is taken from the inflated TextView in px, so the measurement matches the
        // size actually drawn.
        textPaint.textSize = textView.textSize
        textPaint.isAntiAlias = true

        // We asume all characters have the same width (Monospace)
        val charWidth = textPaint.measureText("W")
        Timber.d("charWidth: $charWidth")

        val charactersPerLine = ((widgetWidthPx - 20) / charWidth).toInt()
        Timber.d("charactersPerLine: $charactersPerLine")

        // If the width option is absent it reads as 0, giving a negative count that is raised to
        // 24. Very wide widgets are capped at 100.
        return charactersPerLine.coerceIn(24, 100)
    }

    /**
     * Returns dp from the widget options: max width in landscape, min width otherwise. A missing
     * key reads as 0.
     */
    private fun getCurrentWidth(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int): Int
    {
        val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
        val minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        val maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)

        val orientation = context.resources.configuration.orientation
        return if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            maxWidth
        }
        else
        {
            minWidth
        }
    }

    /**
     * The inverse pairing of getCurrentWidth: min height in landscape and max height otherwise,
     * also in dp.
     */
    private fun getCurrentHeight(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int): Int
    {
        val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
        val minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
        val maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)

        val orientation = context.resources.configuration.orientation
        return if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            minHeight
        }
        else
        {
            maxHeight
        }
    }

    /**
     * The float result is truncated toward zero, so 10.9 px becomes 10.
     */
    private fun dpToPx(context: Context, dp: Int): Int
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
    }
}
