/*
 * Replaces Google Play services' availability check under Robolectric, so the app sees whatever
 * result the tests choose.
 */
package nl.nl112.android

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stands in for the device's Google Play services: reports them available (SUCCESS) unless a test
 * sets another result. AppTest resets it before each test.
 */
@Implements(GoogleApiAvailability::class)
class ShadowGoogleApiAvailability {
    companion object {
        /**
         * One value in the companion, shared by every instance and every test in the JVM, so a
         * result set by one test stays until it is reset.
         */
        @JvmField var result = ConnectionResult.SUCCESS
    }

    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = result

    /**
     * Answers like the one-argument overload, whatever minimum version is asked for.
     */
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context, minApkVersion: Int): Int = result
}
