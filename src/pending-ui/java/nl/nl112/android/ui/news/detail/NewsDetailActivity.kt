package nl.nl112.android.ui.news.detail

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Build placeholder, not the app's screen: services/notification names this activity, whose real
 * source (src/main/java/.../ui/news/detail/NewsDetailActivity.kt) joins the build with the UI
 * (issue 4). Delete src/pending-ui then.
 */
class NewsDetailActivity : AppCompatActivity() {
  companion object {
    fun createIntent(context: Context, newsId: Long, notificationId: Int? = null): Intent =
        Intent(context, NewsDetailActivity::class.java)
  }
}
