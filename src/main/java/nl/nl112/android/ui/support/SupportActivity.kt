/*
 * Shows a support page whose body is the support.md asset rendered as Markdown by Markwon, with a
 * button for asking a question by email. A tap fetches the message text from the shared support
 * service on the IO dispatcher, then switches to the main thread to pass it, together with this
 * activity, to sendEmail. Loading and rendering the Markdown catch every exception and only log
 * it. A missing or unreadable asset therefore leaves the text view blank instead of ending the
 * activity.
 */
package nl.nl112.android.ui.support

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.noties.markwon.Markwon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.nl112.android.R
import nl.nl112.android.databinding.ActivitySupportBinding
import nl.nl112.android.services.Dependencies
import timber.log.Timber

class SupportActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySupportBinding
    /**
     * Assigned only inside setupMarkdown; if Markwon.create throws there, this field stays
     * uninitialized.
     */
    private lateinit var markwon: Markwon

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySupportBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setBottomPadding()

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.menu_support)

        setupMarkdown()

        binding.btnAskQuestion.setOnClickListener {
            val supportService = Dependencies.supportService
            CoroutineScope(Dispatchers.IO).launch {
                val message = withContext(Dispatchers.IO) {
                    supportService.getMessage()
                }

                // sendEmail is reached only after getMessage has returned, and it is called on the
                // main thread with the activity as its first argument.
                withContext(Dispatchers.Main) {
                    supportService.sendEmail(this@SupportActivity, message)
                }
            }
        }
    }

    private fun setBottomPadding() {
        val androidViewService = Dependencies.androidViewService
        androidViewService.applySystemBarBottomPadding(binding.mainContent)
    }

    private fun setupMarkdown() {
        try {
            // Initialize Markwon
            markwon = Markwon.create(this)

            // Read Markdown from assets
            val markdownText = loadMarkdownFromAssets("support.md")

            // Set the Markdown text
            markwon.setMarkdown(binding.markdownText, markdownText)

            Timber.d("Markdown setup complete")
        } catch (e: Exception) {
            Timber.e(e, "Error setting up Markdown: ${e.message}")
        }
    }

    private fun loadMarkdownFromAssets(fileName: String): String {
        try {
            val inputStream = assets.open(fileName)
            // The buffer is sized from available(), filled by a single read, and decoded as UTF-8
            // by Kotlin's String constructor. Any exception returns an empty string, which renders
            // as an empty page.
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            return String(buffer)
        } catch (e: Exception) {
            Timber.e(e, "Error loading Markdown file: ${e.message}")
            return ""
        }
    }

    /**
     * Up in the toolbar acts as back and closes this screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
