/*
 * Exposes a fixed placeholder string as read-only LiveData for the view to observe; only this
 * class can change _text.
 */
package nl.nl112.android.ui.alerts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LocationsViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is locations Fragment"
    }
    val text: LiveData<String> = _text
}
