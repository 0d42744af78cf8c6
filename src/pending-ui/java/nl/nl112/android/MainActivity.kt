package nl.nl112.android

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Build placeholder, not the app's screen: services/notification names this activity, whose real
 * source (src/main/java/nl/nl112/android/MainActivity.kt) joins the build with the UI (issue 4).
 * Delete src/pending-ui then.
 */
class MainActivity : AppCompatActivity() {
  companion object {
    fun createIntent(context: Context): Intent = Intent(context, MainActivity::class.java)
  }
}
