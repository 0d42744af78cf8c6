/*
 * Wraps the activity-result permission request for one activity. setup registers the launcher, and
 * checkAndRequestPermission launches it only when the permission is missing. The result is only
 * logged. The static check can also be called without an instance.
 */
package nl.nl112.android.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import timber.log.Timber

/**
 * Asks for the POST_NOTIFICATIONS permission, which Android 13 (API 33) and later require before
 * notifications show. setup() must run in onCreate, before the activity is started.
 */
class NotificationPermissionHelper(private val activity: AppCompatActivity) {
    /**
     * Calling checkAndRequestPermission before setup throws UninitializedPropertyAccessException,
     * but only when the permission is missing.
     */
    private lateinit var permissionLauncher: ActivityResultLauncher<String>

    fun setup() {
        // Registering once the activity is STARTED throws IllegalStateException.
        permissionLauncher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            Timber.d("Notification permission granted: $granted")
        }
    }

    fun checkAndRequestPermission() {
        // Below API 33 the check is always true, so no request is ever launched there.
        if (!hasNotificationPermission(activity)) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    companion object {
        /**
         * Below API 33 notifications need no runtime permission.
         */
        @JvmStatic
        fun hasNotificationPermission(context: Context): Boolean =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
    }
}
