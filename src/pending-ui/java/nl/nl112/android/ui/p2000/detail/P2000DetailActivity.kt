package nl.nl112.android.ui.p2000.detail

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Build placeholder, not the app's screen: services/notification names this activity, whose real
 * source (src/main/java/.../ui/p2000/detail/P2000DetailActivity.kt) joins the build with the UI
 * (issue 4). Delete src/pending-ui then.
 */
class P2000DetailActivity : AppCompatActivity() {
    companion object {
        fun createIntent(context: Context, p2000Id: Long, notificationId: Int?): Intent =
            Intent(context, P2000DetailActivity::class.java)
    }
}
