/*
 * Replaces LocationServices' static factory in tests, so every caller gets one shared
 * FusedLocationProviderClient built as a dynamic proxy. Its answers come from two static fields
 * that tests set and read. Those fields keep their values across tests in the same process until a
 * test changes them.
 */
package nl.nl112.android

import android.content.Context
import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.lang.reflect.Proxy

/**
 * Stand-in for the device's fused location provider, which belongs to Google Play services and
 * can't run here. With it registered (`@Config(shadows = …)`), LocationServices hands the app a
 * FusedLocationProviderClient over a proxy: getCurrentLocation answers with [fix],
 * requestLocationUpdates keeps the callback in [callback], so that a test hands it a
 * LocationResult as the provider does, and removeLocationUpdates drops it.
 */
@Implements(LocationServices::class)
class ShadowLocationServices {
    /**
     * These fields are static and shared by every test in the process.
     */
    companion object {
        /** The fix that getCurrentLocation answers with. */
        var fix: Location? = null

        /** The callback of the running location updates; null when none run. */
        var callback: LocationCallback? = null

        /**
         * The proxy is built once and reads fix and callback each time it is called, so later
         * changes reach the same client. The callback is taken as the second argument of
         * requestLocationUpdates. removeLocationUpdates clears it only for the identical object,
         * and any other method throws UnsupportedOperationException. Tasks.forResult gives
         * already-completed tasks, so the app's listeners get the result at once.
         */
        private val client = Proxy.newProxyInstance(FusedLocationProviderClient::class.java.classLoader,
            arrayOf(FusedLocationProviderClient::class.java)) { _, method, args ->
            when (method.name) {
                "getCurrentLocation" -> Tasks.forResult(fix)
                "requestLocationUpdates" -> Tasks.forResult(null).also { callback = args[1] as LocationCallback }
                "removeLocationUpdates" -> Tasks.forResult(null).also { if (args[0] === callback) callback = null }
                else -> throw UnsupportedOperationException(method.name)
            }
        } as FusedLocationProviderClient

        /**
         * The context is ignored, so every caller gets the same client.
         */
        @JvmStatic @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = client
    }
}
