/*
 * Holds a fixed text string as read-only LiveData exposed through text, while the mutable mText
 * stays private.
 */
package nl.nl112.android.ui.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MapViewModel : ViewModel() {
    private val mText = MutableLiveData<String>().apply { value = "This is map Fragment" }
    val text: LiveData<String> = mText
}
