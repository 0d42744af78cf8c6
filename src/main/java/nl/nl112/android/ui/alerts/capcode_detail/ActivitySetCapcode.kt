/*
 * Lets the user enter a capcode to monitor, looks up a description for it once typing pauses, and
 * saves or deletes the stored entry. When an id extra is passed, onCreate loads that entry and
 * fills the field, which makes later saves updates and allows deletion. Each edit restarts a
 * delayed search whose outcome is written into resultText. Tapping that text or the save item
 * stores the field together with the current result text as the description. Save and delete both
 * end with RESULT_OK and the REFRESH_RESULT flag.
 */
package nl.nl112.android.ui.alerts.capcode_detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.google.android.material.textfield.TextInputEditText

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nl.nl112.android.R
import nl.nl112.android.databinding.ActivitySetCapcodeBinding
import nl.nl112.android.services.Dependencies
import nl.nl112.android.services.repositories.settings.capcodes.models.CapCodeMonitorViewModel
import nl.nl112.android.services.web.capcode.models.CapCodeInfo

class ActivitySetCapcode : AppCompatActivity() {
    private lateinit var binding: ActivitySetCapcodeBinding
    private lateinit var capcodeInput: TextInputEditText
    private lateinit var resultText: TextView
    /**
     * Holds the pending search so that a new keystroke can cancel it; only text left unchanged for
     * 750 ms reaches the lookup.
     */
    private var searchJob: Job? = null
    /**
     * Stays null for a new entry and is set only after the load in onCreate completes; it decides
     * insert versus update in saveFromUi and whether delete does anything.
     */
    private var loadedCapcodeViewModel: CapCodeMonitorViewModel? = null

    companion object {
        const val EXTRA_CAPCODE_ID = "extra_capcode_id"

        /**
         * Extra key, set to true in the result intent after a save or delete.
         */
        const val REFRESH_RESULT = "refresh_result"

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySetCapcodeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        capcodeInput = binding.capcodeInput
        resultText = binding.resultText
        resultText.setOnClickListener {
            saveAndFinish()
        }

        setupSearchListener()

        // -1 is the default meaning no existing entry; any other id starts an asynchronous load.
        val capcodeId = intent.getLongExtra(EXTRA_CAPCODE_ID, -1L)
        if (capcodeId != -1L) {
            lifecycleScope.launch {
                loadedCapcodeViewModel = Dependencies.capCodeMonitorRepository.getSingle(capcodeId)
                // setText fires the text watcher, so a loaded capcode is also searched after the
                // delay.
                loadedCapcodeViewModel?.let { updateUI(it) }
            }
        }
    }

    private fun updateUI(capcodeMonitorViewModel: CapCodeMonitorViewModel) {
        binding.capcodeInput.setText(capcodeMonitorViewModel.capCode)
    }

    private fun setupSearchListener() {
        capcodeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                searchJob?.cancel()
                // Example: typing 1, 2, 3 quickly cancels the first two jobs, so searchCapcode
                // runs once with "123", 750 ms after the last key.
                searchJob = lifecycleScope.launch {
                    delay(750) // 750ms vertraging na typen
                    s?.let { searchCapcode(it.toString()) }
                }
            }
        })
    }

    private suspend fun searchCapcode(capcode: String) {
        withContext(Dispatchers.IO) {
            try {
                // Exceptions thrown out of fetchCapCodeInfo are caught here and shown in red on
                // the main thread.
                Dependencies.capCodeService.fetchCapCodeInfo(listOf(capcode)) { capCodeInfos ->
                    val capCodeInfo = capCodeInfos?.firstOrNull()
                    // A missing name or region is left out rather than printed as the word null.
                    var text = listOfNotNull(capCodeInfo?.name, capCodeInfo?.gemeente, capCodeInfo.getVeiligheidsregionName()).joinToString(" - ")
                    // Without a name the joined text is replaced by the municipality alone, or by
                    // the fallback message when that is also missing.
                    if (capCodeInfo?.name == null) {
                        text = capCodeInfo?.gemeente ?: "Geldige capcode, maar geen naam gevonden"

                    }

                    // These checks come last, so they override the text above: "12ab" shows
                    // "ongeldige capcode" whatever came back, and a valid code with no info shows
                    // "geen omschrijving gevonden".
                    if (!isValidCapCode(capcode)) {
                        text = "ongeldige capcode"
                    } else if (capCodeInfo == null) {
                        text = "geen omschrijving gevonden"
                    }

                    resultText.text = text
                    // Green is set for every outcome of the callback, including invalid input.
                    resultText.setTextColor(resources.getColor(android.R.color.holo_green_dark, theme))
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    resultText.text = "Fout bij zoeken"
                    resultText.setTextColor(resources.getColor(android.R.color.holo_red_dark, theme))
                }
            }
        }
    }

    private fun isValidCapCode(capcode: String): Boolean {
        // Accepts 6 or 7 digits after trimming; " 1234567 " passes and "12345" fails.
        return Regex("^[0-9]{6,7}$").matches(capcode.trim())
    }

    /**
     * Returns null for missing info so that listOfNotNull drops the region.
     */
    private fun CapCodeInfo?.getVeiligheidsregionName(): String? {
        if (this == null) return null

        return Dependencies.veiligheidsregioRepository.getName(this.veiligheidsRegio)
    }

    private fun saveAndFinish() {
        // Input that is empty after trimming blocks the save and shows a field error instead.
        val input = binding.capcodeInput.text.toString().trim()
        if (input.isEmpty()) {
            binding.capcodeInput.error = "Voer een capcode in"
            return
        }

        lifecycleScope.launch {
            // A fresh model is built; saveFromUi copies the loaded id into it and sets capCode
            // again.
            val capcodeMonitorViewModel = CapCodeMonitorViewModel()
            capcodeMonitorViewModel.capCode = input
            saveFromUi(capcodeMonitorViewModel)

            val resultIntent = Intent().apply {
                putExtra(REFRESH_RESULT, true)
            }
            // The result is set before finish so that the caller receives the refresh flag.
            setResult(Activity.RESULT_OK, resultIntent)

            finish()
        }
    }

    private suspend fun saveFromUi(capCodeMonitorViewModel: CapCodeMonitorViewModel) {
        loadedCapcodeViewModel?.let { capCodeMonitorViewModel.id = it.id }
        // Stores whatever resultText shows at this moment, which can be a status message such as
        // "ongeldige capcode" or "Fout bij zoeken".
        capCodeMonitorViewModel.description = binding.resultText.text.toString()
        // The field text, trimmed as in saveAndFinish.
        capCodeMonitorViewModel.capCode = binding.capcodeInput.text.toString().trim()

        // An entry loaded in onCreate is updated under its own id; otherwise a new row is
        // inserted.
        if (loadedCapcodeViewModel != null) {
            Dependencies.capCodeMonitorRepository.update(capCodeMonitorViewModel)
        } else {
            Dependencies.capCodeMonitorRepository.insert(capCodeMonitorViewModel)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_set_capcode, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Up navigation finishes without setting a result.
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_save -> {
                saveAndFinish()
                true
            }
            R.id.action_delete -> {
                showDeleteConfirmationDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun showDeleteConfirmationDialog() {
        // Without a loaded entry there is nothing to delete, so the item does nothing.
        val id = loadedCapcodeViewModel?.id ?: return

        AlertDialog.Builder(this)
            .setTitle("Verwijderen?")
            .setMessage("Weet je zeker dat je deze capcode wilt verwijderen?")
            .setPositiveButton("Verwijderen") { _, _ ->
                lifecycleScope.launch(Dispatchers.IO) {
                    // The delete runs on the IO dispatcher; setting the result and finishing
                    // switch back to the main thread.
                    Dependencies.capCodeMonitorRepository.delete(id)

                    withContext(Dispatchers.Main) {
                        val resultIntent = Intent().apply {
                            putExtra(REFRESH_RESULT, true)
                        }
                        setResult(Activity.RESULT_OK, resultIntent)

                        finish()
                    }
                }
            }
            .setNegativeButton("Annuleren", null)
            .show()
    }

}
