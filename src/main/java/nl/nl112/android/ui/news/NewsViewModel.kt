/*
 * Exposes the news list and a busy flag as read-only LiveData. Loading starts when the model is
 * created and runs again on each refresh. It runs in viewModelScope on the main thread, so values
 * are set directly.
 */
package nl.nl112.android.ui.news

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.news.models.NewsMessageViewModel

class NewsViewModel : ViewModel() {

    private val _newsMessages = MutableLiveData<List<NewsMessageViewModel>>()
    val newsMessages: LiveData<List<NewsMessageViewModel>> = _newsMessages

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    init {
        loadNewsMessages()
    }

    private fun loadNewsMessages() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                _newsMessages.value =
                    Dependencies.newsMessageRepository.getAll()
            } finally {
                // The finally block clears the busy flag even when getAll throws or the coroutine
                // is cancelled.
                _isLoading.value = false
            }
        }
    }

    fun refreshNewsMessages() {
        loadNewsMessages()
    }
}
