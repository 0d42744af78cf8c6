/*
 * Hosts the developer options screen. It inflates the view binding, installs the toolbar as the
 * action bar with an up arrow, and gives the pager a DevOptionsViewPagerAdapter. It then links the
 * tab strip to the pager with a TabLayoutMediator, which titles each tab by its position. The up
 * arrow goes through the back-press dispatcher.
 */
package nl.nl112.android.ui.dev

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import nl.nl112.android.R
import nl.nl112.android.databinding.ActivityDevOptionsBinding

class DeveloperOptionsActivity : AppCompatActivity() {
    private lateinit var binding: ActivityDevOptionsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDevOptionsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val viewPager: ViewPager2 = binding.viewPager
        viewPager.adapter = DevOptionsViewPagerAdapter(this)

        val tabLayout: TabLayout = binding.tabs
        // attach() needs the pager's adapter to be set already, because the mediator builds one
        // tab per adapter item. The titles mirror adapter positions 0 and 1.
        TabLayoutMediator(tabLayout, binding.viewPager) { tab, position ->
            tab.text = when (position) {
                0 -> getString(R.string.dev_options_tab_general)
                1 -> getString(R.string.dev_options_tab_log)
                else -> null
            }
        }.attach()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Going through the dispatcher lets any registered back callbacks run. Returning true
        // marks the up event as handled.
        onBackPressedDispatcher.onBackPressed()
        return true
    }
}
