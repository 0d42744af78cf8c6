/*
 * Copies a NewsMessageViewModel onto a NewsMessageR, the Room entity, field by field. newDest
 * supplies the empty target that convert then fills in place. Most fields are assigned straight
 * across; the image list is the one exception, and it is flattened into a single semicolon-joined
 * string stored in imageUrlsEncoded.
 */
package nl.nl112.android.services_kt.converters.news.vm_db

import nl.nl112.android.db.room.news.NewsMessageR
import nl.nl112.android.services.converters.base.BaseConverter
import nl.nl112.android.services.repositories.news.models.NewsMessageViewModel

class NewsMessageConverterVmDb :
    BaseConverter<NewsMessageViewModel, NewsMessageR>(),
    INewsMessageConverterVmDb {

    override fun newDest(): NewsMessageR {
        return NewsMessageR()
    }

    override fun convert(source: NewsMessageViewModel, dest: NewsMessageR) {
        dest.id = source.id
        dest.body = source.body
        dest.bron = source.bron
        dest.newId = source.newId
        dest.city = source.city
        dest.channelId = source.channelId
        dest.timestampEpochSeconds = source.timestampEpochSeconds
        dest.title = source.title
        dest.imageUrlsEncoded = getImageUrlsEncoded(source)
        dest.url = source.url
        dest.longitude = source.longitude
        dest.latitude = source.latitude
        dest.straat = source.straat
        dest.huisnummer = source.huisnummer
        dest.zip = source.zip
        dest.city = source.city
        dest.isRead = source.isRead
    }

    /**
     * Keeps the list order. An empty imageList gives an empty string, and a null url is written as
     * the text "null". Example: urls a and b give "a;b".
     */
    private fun getImageUrlsEncoded(source: NewsMessageViewModel): String {
        val images = ArrayList<String?>()
        for (model in source.imageList) {
            images.add(model.url)
        }
        return images.joinToString(";")
    }
}
