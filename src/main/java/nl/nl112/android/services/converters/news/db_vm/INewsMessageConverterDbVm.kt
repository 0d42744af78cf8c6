/*
 * Names the converter from the stored NewsMessageR to NewsMessageViewModel, letting callers depend
 * on this type instead of the class.
 */
package nl.nl112.android.services.converters.news.db_vm

import nl.nl112.android.db.room.news.NewsMessageR
import nl.nl112.android.services.converters.base.IBaseConverter
import nl.nl112.android.services.repositories.news.models.NewsMessageViewModel

interface INewsMessageConverterDbVm: IBaseConverter<NewsMessageR, NewsMessageViewModel> {}
