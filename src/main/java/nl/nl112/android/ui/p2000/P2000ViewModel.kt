/*
 * Holds the P2000 message list and a loading flag for the UI, exposing read-only LiveData backed
 * by private mutable copies. Messages are fetched once at construction and again on each refresh;
 * deleting clears the repository and publishes an empty list. Both paths run in viewModelScope and
 * set the loading flag to true before the repository call and back to false in finally, so an
 * exception still clears it.
 */
package nl.nl112.android.ui.p2000

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel

class P2000ViewModel: ViewModel() {

    private val _p2000Messages = MutableLiveData<List<P2000MessageViewModel>>()
    val p2000Messages: LiveData<List<P2000MessageViewModel>> = _p2000Messages

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading


    init {
        // Loading starts as soon as the ViewModel is created, so observers receive data without
        // calling refresh first.
        loadP2000Messages()
    }

    private fun loadP2000Messages() {

        // Launch a coroutine to load messages from the repository
        viewModelScope.launch {
            _isLoading.value = true
            try {
                // Get all P2000 messages
                _p2000Messages.value = Dependencies.p2000MessageRepository.getAll()
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun refreshP2000Messages() {
        loadP2000Messages()
    }

    fun deleteAllP2000Messages() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                Dependencies.p2000MessageRepository.deleteAll()
                // Clear the list
                _p2000Messages.value = emptyList()
            } finally {
                _isLoading.value = false
            }
        }
    }
}
