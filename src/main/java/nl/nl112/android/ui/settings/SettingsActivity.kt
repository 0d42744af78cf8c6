/*
 * Hosts the settings screen under a toolbar with an up arrow. On first creation it places a
 * SettingsFragment in the settings container. Each time the screen is paused, it passes itself to
 * the shared primary event handler's localDeviceRegistrationSettingsUpdate on a background thread.
 */
package nl.nl112.android.ui.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nl.nl112.android.R
import nl.nl112.android.databinding.ActivitySettingsBinding
import nl.nl112.android.services.Dependencies

class SettingsActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setBottomPadding()

        // Only done on first creation: after a configuration change the fragment manager restores
        // the existing fragment, and replacing again would add a fresh instance.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.settings_container, SettingsFragment())
                .commit()
        }
    }

    private fun setBottomPadding() {
        val androidViewService = Dependencies.androidViewService
        androidViewService.applySystemBarBottomPadding(binding.mainContent)
    }


    /**
     * Up in the toolbar behaves like the back button and closes this screen; returning true marks
     * the navigation as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }


    override fun onPause() {
        super.onPause()

        // This runs on the IO dispatcher in the activity's lifecycle scope. The call is kept off
        // the main thread and is cancelled if the activity is destroyed before it finishes.
        lifecycleScope.launch(Dispatchers.IO) {
            Dependencies.primaryApplicationEventHandler
                .localDeviceRegistrationSettingsUpdate(this@SettingsActivity)
        }
    }

}
