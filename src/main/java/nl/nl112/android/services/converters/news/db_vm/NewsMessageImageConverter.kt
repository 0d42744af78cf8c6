/*
 * Wraps each non-empty image URL in a NewsMessageImageViewModel numbered by its position, with the
 * message's bron and title attached. The private helpers check for a jpg, png or jpeg extension
 * after cutting off any query part.
 */
package nl.nl112.android.services.converters.news.db_vm

import java.util.Locale

import nl.nl112.android.services.repositories.news.models.NewsMessageImageViewModel

class NewsMessageImageConverter() : INewsMessageImageConverter {


    override fun convertAll(
        imageUrls: List<String>,
        title: String?,
        bron: String?
    ): List<NewsMessageImageViewModel> {
        val result = mutableListOf<NewsMessageImageViewModel>()
        val nonEmptyUrls = imageUrls.filter { !it.isNullOrEmpty() }
        // Indexes count only the kept URLs, so ["", "a.jpg", "b.png"] gives a.jpg as 0 and b.png
        // as 1.
        for (index in 0 until nonEmptyUrls.size) {
            result.add(
                NewsMessageImageViewModel(
                    index,
                    nonEmptyUrls[index],
                    bron,
                    title
                )
            )
        }
        return result
    }

    private fun getValidImageUrls(imageUrls: List<String>): List<String> {
        val result = mutableListOf<String>()
        for (url in imageUrls) {
            if (isRealImageUrl(url))
                result.add(url)
        }
        return result
    }

    /**
     * Compares case-insensitively after dropping the query, so "photo.JPG?w=200" passes and
     * "page.html" does not.
     */
    private fun isRealImageUrl(imageUrl: String): Boolean {
        val validExt = arrayOf("jpg", "png", "jpeg")
        for (ext in validExt) {
            val url = getBasicImageUrl(imageUrl) ?: break
            if (url.lowercase(Locale.getDefault()).endsWith(".$ext"))
                return true
        }
        return false
    }

    private fun getBasicImageUrl(imageUrl: String?): String? {
        if (imageUrl.isNullOrEmpty())
            return imageUrl

        // A bare "?" splits into only empty pieces, so indexing throws and the whole URL is
        // returned.
        try {
            // get only the part before the ? as ? separate parts of the url
            return Regex("[?]")
                .split(imageUrl, 0)
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()[0]
        } catch (_: Exception) {
            /* ignore */
        }
        return imageUrl //fallback, return complete url
    }
}
