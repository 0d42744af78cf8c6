/*
 * Maps a news push message onto a NewsMessageViewModel field by field. newDest yields an empty
 * view model and convert fills it, with private helpers for the fields that need work: the
 * timestamp is parsed by the shared date service, the title is HTML-unescaped, image URLs go
 * through the injected image converter, and the address text is composed. Every field of dest is
 * written, including explicit nulls and false, so no value from an earlier fill remains.
 */
package nl.nl112.android.services.converters.news.push_vm

import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.converters.base.BaseConverter
import nl.nl112.android.services.converters.news.db_vm.INewsMessageImageConverter
import nl.nl112.android.services.fcm.models.NewsPushMessageV2
import nl.nl112.android.services.repositories.news.models.NewsMessageImageViewModel
import nl.nl112.android.services.repositories.news.models.NewsMessageViewModel
import nl.nl112.android.services_kt.string.IStringNormalizer

class NewsMessageConverterPushVm(
    private val newsMessageImageConverter: INewsMessageImageConverter,
    private val stringNormalizer: IStringNormalizer
) : BaseConverter<NewsPushMessageV2, NewsMessageViewModel>(), INewsMessageConverterPushVm {
    override fun newDest() = NewsMessageViewModel()

    override fun convert(source: NewsPushMessageV2, dest: NewsMessageViewModel) {
        dest.body = getBody(source)
        dest.bron = source.sn
        dest.newId = source.hsh
        dest.addressText = getAddressText(source)
        dest.channelId = source.sid
        // col and ts must both be non-null, or the !! assertions throw NullPointerException,
        // leaving dest with only body, bron, newId, addressText and channelId set.
        dest.timestampEpochSeconds = getTimestampEpochSeconds(source)
        dest.title = stringNormalizer.unescapeHtml(source.msg)
        // getImageList may return null; orEmpty makes that an empty mutable list.
        dest.imageList = getImageList(source).orEmpty().toMutableList()
        dest.url = source.url
        dest.longitude = source.lon
        dest.latitude = source.lat
        dest.straat = source.str
        dest.huisnummer = null
        dest.zip = null
        dest.city = source.reg
        dest.isRead = false
        dest.mustEmbed = getMustEmbed(source)
    }

    private fun getTimestampEpochSeconds(source: NewsPushMessageV2): Long {
        val timestamp = Dependencies.dateService.convertToEpochSeconds(source.col!!)
        // the ts value is converted as well, but the col value is the one used
        Dependencies.dateService.convertToEpochSeconds(source.ts!!)
        return timestamp
    }

    private fun getBody(source: NewsPushMessageV2): String? {
        // Only me == true drops the body; a null or false me keeps bd.
        return if (source.me != true) {
            source.bd
        } else {
            null
        }
    }

    private fun getImageList(source: NewsPushMessageV2): List<NewsMessageImageViewModel>? {
        return newsMessageImageConverter.convertAll(
            getImageUrls(source).filterNotNull(),
            source.msg,
            source.sn
        )
    }

    /**
     * ir comes first, then the pipe-separated ai entries: ir "a.jpg" with ai "b.jpg|c.jpg" gives
     * [a.jpg, b.jpg, c.jpg]. An empty ir or ai adds nothing.
     */
    private fun getImageUrls(source: NewsPushMessageV2): List<String?> {
        val result: MutableList<String?> = mutableListOf()

        source.ir?.let { imageRef ->
            if (imageRef.isNotEmpty()) {
                result.add(imageRef)
            }
        }

        source.ai?.let { additionalImages ->
            if (additionalImages.isNotEmpty()) {
                result.addAll(additionalImages.split("|"))
            }
        }
        return result
    }

    private fun getMustEmbed(source: NewsPushMessageV2): Boolean {
        // Embedding is off only for sid "112hm" and "politie"; any other sid, null included, gives
        // true.
        return source.sid != "112hm" && source.sid != "politie"
    }

    private fun getAddressText(source: NewsPushMessageV2): String {
        // A value counts as present only if non-null, non-empty and not the text "null". Region
        // "Utrecht" with street "Stationsplein" gives "Utrecht, Stationsplein"; a street without a
        // region gives "".
        val hasReg: Boolean =
            (source.reg != null && source.reg!!.isNotEmpty() && source.reg != "null")
        val hasStr: Boolean =
            (source.str != null && source.str!!.isNotEmpty() && source.str != "null")
        var result = if (hasReg) source.reg!! else ""

        if (hasReg && hasStr) {
            result += ", " + source.str
        }
        return result
    }
}
