/*
 * Declares the converter contract that maps a NewsMessageViewModel onto a NewsMessageR through
 * IBaseConverter.
 */
package nl.nl112.android.services_kt.converters.news.vm_db

import nl.nl112.android.db.room.news.NewsMessageR
import nl.nl112.android.services.converters.base.IBaseConverter
import nl.nl112.android.services.repositories.news.models.NewsMessageViewModel

interface INewsMessageConverterVmDb : IBaseConverter<NewsMessageViewModel, NewsMessageR>
