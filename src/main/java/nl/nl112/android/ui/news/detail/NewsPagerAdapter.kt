package nl.nl112.android.ui.news.detail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import nl.nl112.android.services.repositories.news.models.NewsMessageViewModel
import timber.log.Timber

/**
 * Initializes the adapter with the required FragmentActivity and NewsMessageViewModel.
 */
class NewsPagerAdapter(
    fragmentActivity: FragmentActivity,
    private val newsMessage: NewsMessageViewModel
) : FragmentStateAdapter(fragmentActivity) {

    /**
     * This must equal the number of positions handled in createFragment: 0 is the gallery and 1 is
     * the article.
     */
    private val NUM_PAGES = 2

    /**
     * Creates a new fragment based on the specified position in the ViewPager.
     * If the position is 0, returns a NewsGalleryFragment.
     * If the position is 1, returns a NewsWebViewFragment when the message must be embedded,
     * otherwise a NewsContentFragment.
     * Invalid positions throw an IllegalArgumentException.
     *
     * @param position The position of the item in the ViewPager.
     * @return A Fragment instance for the specified position in the ViewPager.
     */
    override fun createFragment(position: Int): Fragment {
        // FragmentStateAdapter only asks for positions below getItemCount, so the else branch is
        // reached only if NUM_PAGES grows without a matching case.
        return when (position) {
            0 -> NewsGalleryFragment.newInstance(newsMessage)
            1 -> {
                // Only use WebViewFragment if mustEmbed=true, otherwise use ContentFragment
                if (newsMessage.mustEmbed) {
                    Timber.d("Creating NewsWebViewFragment (mustEmbed=true)")
                    NewsWebViewFragment.newInstance(newsMessage)
                } else {
                    Timber.d("Creating NewsContentFragment (mustEmbed=false)")
                    NewsContentFragment.newInstance(newsMessage)
                }
            }
            else -> throw IllegalArgumentException("Invalid position: $position")
        }
    }

    /**
     * Returns the total number of pages in the ViewPager.
     *
     * @return The total number of pages in the ViewPager.
     */
    override fun getItemCount(): Int {
        return NUM_PAGES
    }
}
