/*
 * Shows whether battery optimization is enabled for the app, warning when it may delay realtime
 * alerts, and opens the user guidance on click. The summary is recomputed at construction, on
 * attach, on each host resume and through refreshSummary. Resume events arrive only if the context
 * is a LifecycleOwner; the observer is then added on attach and removed on detach.
 */
package nl.nl112.android.ui.components.preferences

import android.content.Context
import android.util.AttributeSet

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import nl.nl112.android.services.Dependencies

class BatteryOptimizationPreference(
    context: Context,
    attrs: AttributeSet
) : Preference(context, attrs), DefaultLifecycleObserver {

    init {
        isSelectable = true
        updateSummary()
    }

    private fun updateSummary() {
        val optimization = Dependencies.batteryOptimization
        summary = if (optimization.isOptimizationEnabled(context)) {
            "Waarschuwing: Mogelijk geen realtime meldingen"
        } else {
            "Correct: Ingesteld voor realtime meldingen"
        }
    }

    fun refreshSummary() {
        updateSummary()
        // notifyChanged makes the list redraw this row with the new summary.
        notifyChanged()
    }

    override fun onResume(owner: LifecycleOwner) {
        // The qualifier picks the interface's default onResume; Preference has no onResume of its
        // own.
        super<DefaultLifecycleObserver>.onResume(owner)
        updateSummary()
    }

    override fun onAttached() {
        super.onAttached()
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
        updateSummary()
    }

    override fun onDetached() {
        super.onDetached()
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(this)
    }

    override fun onClick() {
        super.onClick()
        // The guidance call runs in a coroutine on the IO dispatcher rather than in the click
        // handler itself.
        CoroutineScope(Dispatchers.IO).launch {
            val optimization = Dependencies.batteryOptimization
            optimization.openUserGuidance(context, true)
        }
    }
}
