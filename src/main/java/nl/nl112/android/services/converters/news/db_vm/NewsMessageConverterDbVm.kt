/*
 * Builds a NewsMessageViewModel from a stored NewsMessageR. Most fields are copied as they are,
 * while private helpers derive the address text, the image list and the embed flag. Images come
 * from the injected INewsMessageImageConverter after the stored URL string is split up.
 */
package nl.nl112.android.services.converters.news.db_vm

import nl.nl112.android.db.room.news.NewsMessageR
import nl.nl112.android.services.converters.base.BaseConverter
import nl.nl112.android.services.repositories.news.models.NewsMessageImageViewModel
import nl.nl112.android.services.repositories.news.models.NewsMessageViewModel

import timber.log.Timber

class NewsMessageConverterDbVm(private val newsMessageImageConverter: INewsMessageImageConverter) : BaseConverter<NewsMessageR, NewsMessageViewModel>(), INewsMessageConverterDbVm {

    override fun convert(source: NewsMessageR, dest: NewsMessageViewModel) {
        try {
            dest.id = source.id
            dest.body = source.body
            dest.bron = source.bron
            // Built from city, straat and zip, with alwaysIncludeZip left false.
            dest.addressText = getAddressText(source)
            dest.newId = source.newId
            dest.city = source.city
            dest.channelId = source.channelId
            dest.timestampEpochSeconds = source.timestampEpochSeconds
            dest.title = source.title
            dest.imageList = getImageList(source).toMutableList()
            dest.url = source.url
            dest.longitude = source.longitude
            dest.latitude = source.latitude
            dest.straat = source.straat
            dest.huisnummer = source.huisnummer
            dest.zip = source.zip
            dest.isRead = source.isRead
            dest.mustEmbed = getMustEmbed(source)
        } catch(e: Exception) {
            Timber.e(e, "${e.message}\n\n${e.stackTrace}")
            throw e
        }
    }

    override fun newDest(): NewsMessageViewModel = NewsMessageViewModel()

    /**
     * Treats null, empty and the text "null" as missing. With city Utrecht, straat Kerkstraat and
     * zip 3511AB the result is "Utrecht, Kerkstraat"; with no straat it is "Utrecht, 3511AB"; with
     * nothing usable it is empty.
     */
    private fun getAddressText(source: NewsMessageR, alwaysIncludeZip: Boolean = false): String {
        var zieAdres = ""
        var zieZip = false
        var zieGemeente = false
        var zieStraat = false
        if (source.city != null && source.city != "" && source.city != "null") {
            zieGemeente = true
        }
        if (source.straat != null && source.straat != "" && source.straat != "null") {
            zieStraat = true
        }
        if (source.zip != null && source.zip != "" && source.zip != "null") {
            zieZip = true
        }
        if (zieGemeente) {
            zieAdres += "${source.city}"
        }
        if (zieGemeente && zieStraat) {
            zieAdres += ", ${source.straat}"
        }

        if (!zieStraat && zieZip) {
            if (zieGemeente) {
                zieAdres += ", "
            }
            zieAdres += "${source.zip}"
        } else if (zieZip && alwaysIncludeZip) {
            if (zieStraat || zieGemeente)
                zieAdres += ", "
            zieAdres += "${source.zip}"
        }
        return zieAdres
    }


    private fun getImageList(source: NewsMessageR): List<NewsMessageImageViewModel> {
        val imageUrls = getAllImageUrls(source)
        return newsMessageImageConverter.convertAll(imageUrls, source.title, source.bron)
    }


    private fun getAllImageUrls(source: NewsMessageR): List<String> {
        // A null string gives no images. Otherwise "&amp;" is turned back into "&" and the text is
        // split on ";", so "a.jpg;b.png;" yields a.jpg, b.png and an empty entry that the image
        // converter drops.
        val imageUrlsEncoded = source.imageUrlsEncoded ?: return mutableListOf()
        val imageUrlsEncodedDecoded = imageUrlsEncoded.replace("&amp;","&")
        return imageUrlsEncodedDecoded.split(";")
    }


    /**
     * True for every channel except "112hm" and "politie", including a null channelId.
     */
    private fun getMustEmbed(source: NewsMessageR): Boolean {
        return !(source.channelId == "112hm" || source.channelId == "politie")
    }

    companion object {
        const val TAG = "NewsMessageConvDbVm"
    }
}
