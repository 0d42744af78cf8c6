/*
 * Declares sharing for two kinds of message, news items and P2000 messages, each started from a
 * given Android context.
 */
package nl.nl112.android.services.share.content

import android.content.Context
import nl.nl112.android.services.repositories.news.models.NewsMessageViewModel
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel

interface IShareContentService {

    fun share(context: Context, news: NewsMessageViewModel)
    fun share(context: Context, p2000Message: P2000MessageViewModel)
}
