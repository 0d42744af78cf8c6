/*
 * Declares the converter contract that turns a NewsPushMessageV2 push payload into a
 * NewsMessageViewModel.
 */
package nl.nl112.android.services.converters.news.push_vm

import nl.nl112.android.services.converters.base.IBaseConverter
import nl.nl112.android.services.fcm.models.NewsPushMessageV2
import nl.nl112.android.services.repositories.news.models.NewsMessageViewModel

interface INewsMessageConverterPushVm : IBaseConverter<NewsPushMessageV2, NewsMessageViewModel>
