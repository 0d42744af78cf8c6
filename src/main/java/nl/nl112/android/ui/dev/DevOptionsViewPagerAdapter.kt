/*
 * Supplies the two developer-option pages to a ViewPager2: position 0 is the general page and
 * position 1 is the log page.
 */
package nl.nl112.android.ui.dev

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import nl.nl112.android.ui.dev.general.DevOptionsGeneralFragment
import nl.nl112.android.ui.dev.log.DevOptionsLogFragment

class DevOptionsViewPagerAdapter(fa: FragmentActivity) :
    FragmentStateAdapter(fa) {
    /**
     * This count must match the cases in createFragment and the tab titles in
     * DeveloperOptionsActivity. Any other position throws.
     */
    override fun getItemCount(): Int = 2
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> DevOptionsGeneralFragment()
            1 -> DevOptionsLogFragment()
            else -> throw IllegalStateException("Invalid position: $position")
        }
    }
}
