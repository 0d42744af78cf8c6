/*
 * Reports device details: a one-line OS and hardware summary, the usable screen width in
 * density-independent pixels, and an anchored adaptive banner size computed from that width.
 */
package nl.nl112.android.services.deviceInfo

import android.content.Context
import android.graphics.Insets
import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.view.WindowManager
import com.google.android.gms.ads.AdSize

class DeviceInfoService: IDeviceInfoService {
    override fun getUserFriendlyDeviceInfo(): String {
        return String.format(
            "OS: %s, SDK: %s, Device: %s %s %s %s",
            System.getProperty("os.version"),
            Build.VERSION.SDK_INT,
            Build.DEVICE,
            Build.BRAND,
            Build.MODEL,
            Build.MANUFACTURER
        )
    }

    override fun getScreenWidth(context: Context): Int {
        val displayMetrics: DisplayMetrics
        val screenWidthPixels: Int
        val density: Float

        // From API 30 on, the window bounds minus the left and right system-bar insets are used,
        // and the insets count even while the bars are hidden; older versions use the full display
        // width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val windowMetrics = wm.currentWindowMetrics
            val insets: Insets = windowMetrics.windowInsets
                .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            val bounds: Rect = windowMetrics.bounds
            screenWidthPixels = bounds.width() - insets.left - insets.right
            density = context.resources.displayMetrics.density
        } else {
            displayMetrics = context.resources.displayMetrics
            screenWidthPixels = displayMetrics.widthPixels
            density = displayMetrics.density
        }

        // Converts pixels to dp by truncation, e.g. 1080 px at density 2.75 gives 392.
        return (screenWidthPixels / density).toInt()
    }

    override fun getAdSize(context: Context): AdSize {
        // The dp width from getScreenWidth sets the banner width, and the SDK chooses the height
        // for the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            context,
            getScreenWidth(context)
        )
    }

}
