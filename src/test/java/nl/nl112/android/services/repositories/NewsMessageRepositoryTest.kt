/*
 * Checks the news repository's duplicate rule and its pruning. A message counts as a duplicate
 * when any of its image URLs is already stored, whatever its title, and deleteOld keeps only the
 * given number of newest messages.
 */
package nl.nl112.android.services.repositories

import kotlinx.coroutines.runBlocking
import nl.nl112.android.AppTest
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.news.models.NewsMessageImageViewModel
import nl.nl112.android.services.repositories.news.models.NewsMessageViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class NewsMessageRepositoryTest : AppTest() {
    /**
     * Builds a news item with only a title and image URLs set, since only these matter to the
     * rules tested.
     */
    private fun news(title: String, vararg imageUrls: String) = NewsMessageViewModel(
        title = title, imageList = imageUrls.map { NewsMessageImageViewModel(url = it) }.toMutableList())

    @Test
    fun insertsNewsOnlyWhenNoStoredMessageSharesAnImage() = runBlocking {
        val repository = Dependencies.newsMessageRepository

        assertTrue(repository.insertNonDuplicateOnly(news("Brand in Zwolle", "https://img/1.jpg", "https://img/2.jpg")))
        // Shares img/2.jpg with the first message, so it is refused and not stored, despite its
        // new title.
        assertFalse(repository.insertNonDuplicateOnly(news("Brand in Zwolle (update)", "https://img/2.jpg")))
        assertTrue(repository.insertNonDuplicateOnly(news("Ongeval A12", "https://img/3.jpg")))

        assertEquals(listOf("Brand in Zwolle", "Ongeval A12"), repository.getAll().map { it.title }.sorted())
        // The stored message keeps both images, in the order they were given.
        assertEquals(listOf("https://img/1.jpg", "https://img/2.jpg"),
            repository.getAll().first { it.title == "Brand in Zwolle" }.imageList.map { it.url })
    }

    @Test
    fun deleteOldKeepsTheNewestKeepCountMessages() = runBlocking {
        val repository = Dependencies.newsMessageRepository
        // Inserted one after another, so the last two inserted are the newest.
        for (title in listOf("Brand Delft", "Ongeval A4", "Stormschade Leiden", "Reddingsactie Katwijk")) repository.insert(news(title))

        repository.deleteOld(2)
        // deleteOld(2) keeps the last two inserted. The list is sorted only to make the comparison
        // independent of order.
        assertEquals(listOf("Reddingsactie Katwijk", "Stormschade Leiden"), repository.getAll().map { it.title }.sorted())
    }
}
