/*
 * Serves fixed sample news data without any storage. getAll builds eleven messages through
 * createNewsMessage, and getById always returns one fixed message. Every other method does
 * nothing, or returns null, false or zero.
 */
package nl.nl112.android.services.repositories.news

import java.time.LocalDateTime
import java.time.ZoneId
import nl.nl112.android.services.repositories.news.models.NewsMessageImageViewModel
import nl.nl112.android.services.repositories.news.models.NewsMessageViewModel

class NewsMessageDummyRepository : INewsMessageRepository {

    override suspend fun getAll(): List<NewsMessageViewModel> {
        val list = arrayListOf<NewsMessageViewModel>()
        list.add(createNewsMessage("Grote uitslaande stalbrand in Riedijk", "https://media.news.example/images/1060285/0.webp/1180/630"))
        list.add(createNewsMessage("Ongeval in Zwolle", "https://media.news.example/images/1060302/0.jpg"))
        // The loop runs nine times and adds nine identical entries, so the list holds eleven
        // messages in all.
        for (i in 1..9){
            list.add(createNewsMessage("Kat gered uit boom in Keberdiele", "https://media.news.example/images/1060275/0.webp/1180/630"))
        }
        return list
    }

    /**
     * Builds a message whose content, coordinates, location and timestamp are fixed; only the
     * title and the single image URL vary. Every message gets id 1, so ids cannot tell these
     * messages apart.
     */
    fun createNewsMessage(title: String, imageUrl: String): NewsMessageViewModel {
        // Reads the fixed local date-time as UTC and converts it to epoch seconds for the unix
        // field.
        val createTimeUnix = LocalDateTime.parse("2023-01-01T14:00:00")
            .atZone(ZoneId.of("UTC"))
            .toEpochSecond()

        val n = NewsMessageViewModel(
            id = 1,
            title = title,
            content = "Dit is een dummy nieuwsbericht",
            latitude = 52.0907,
            longitude = 5.1222,
            address = "",
            postalCode = "",
            city = "",
            location = "Utrecht",
            unix = createTimeUnix
        )

        n.imageList = listOf(NewsMessageImageViewModel(url = imageUrl))

        return n
    }

    override suspend fun getSingle(idOrNewId: Long): NewsMessageViewModel? {
        return null
    }

    /**
     * Ignores the id and always returns the same fixed message.
     */
    override suspend fun getById(id: Long): NewsMessageViewModel? {
        return createNewsMessage("Grote uitslaande stalbrand in Riedijk", "https://media.news.example/images/1060285/0.webp/1180/630")
    }

    override suspend fun insert(newsMessage: NewsMessageViewModel) {
    }

    override suspend fun insertNonDuplicateOnly(newsMessage: NewsMessageViewModel): Boolean {
        return false
    }

    override suspend fun batchInsert(newsMessages: List<NewsMessageViewModel>) {
    }

    override suspend fun deleteOld(keepCount: Int) {
    }

    override suspend fun delete(id: Long) {
    }

    override suspend fun deleteRead() {
    }

    override suspend fun deleteAll() {
    }

    override suspend fun getLastId(): Long {
        return 0
    }

    override suspend fun update(newsMessage: NewsMessageViewModel) {
    }

    override suspend fun count(): Int {
        return 0
    }
}
