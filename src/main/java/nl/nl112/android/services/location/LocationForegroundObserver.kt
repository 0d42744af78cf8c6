/*
 * Ties location updates to the foreground state of the whole app rather than a single activity.
 * Once registered on the process lifecycle, it starts updates when the app comes to the foreground
 * and stops them when it goes to the background. The location service is looked up in Dependencies
 * on every access.
 */
package nl.nl112.android.services.location

import android.app.Activity
import android.content.Context

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.location.service.ILocationService

import timber.log.Timber

class LocationForegroundObserver(private val context: Context, private val activity: Activity) :
    DefaultLifecycleObserver {
    companion object {
        const val LOCATION_PERMISSION_REQUEST_CODE = 1011
    }

    fun register() {
        Timber.d("register")
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    fun unregister() {
        Timber.d("unregister")
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)

        // Updates are stopped here as well because unregistering can happen while the app is still
        // in the foreground, and then no onStop would follow.
        locationService.stopLocationUpdates()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        Timber.d("onStart")

        locationService.startLocationUpdates()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        Timber.d("onStop")

        locationService.stopLocationUpdates()
    }

    /**
     * Resolved on each access, so the observer always uses whatever service Dependencies holds at
     * that moment.
     */
    val locationService: ILocationService get() = Dependencies.locationService
}
