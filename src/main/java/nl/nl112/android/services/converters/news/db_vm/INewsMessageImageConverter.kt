/*
 * Turns a list of image URLs into image view models; title and bron default to null when left out.
 */
package nl.nl112.android.services.converters.news.db_vm

import nl.nl112.android.services.repositories.news.models.NewsMessageImageViewModel

interface INewsMessageImageConverter {
    fun convertAll(
        imageUrls: List<String>,
        title: String? = null,
        bron: String? = null
    ): List<NewsMessageImageViewModel>
}
