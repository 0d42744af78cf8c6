/*
 * Shows a solution article in a WebView. onCreate starts loader 0 with an ArticleLoader for the
 * "articleId" extra. When its Cursor arrives, onArticleLoaded keeps it and renderArticle wraps the
 * row's description in an HTML page with a bundled stylesheet and sets the title. The WebView
 * stays hidden behind a progress view until its page finishes, and then showContent cross-fades
 * the two. The cursor field holds the one cursor in use, and a newer cursor closes the older one.
 */
package com.ralrolor.mobihelp.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.app.NavUtils;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.loader.ArticleLoader;
import com.ralrolor.mobihelp.util.MobihelpUtils;

public class SolutionArticleActivity extends ActionBarActivity implements LoaderCallbacks<Cursor> {

    private WebView webView;
    private Cursor cursor;
    private View contentView;
    private String articleTitle;
    View progressBar;
    private int animationDuration;

    @TargetApi(12)
    final void showContent() {
        // On API 12 and above, the content fades in while the progress view fades out over the
        // system short animation time. The progress view is set to GONE once its fade ends so it
        // no longer takes space. Older versions swap visibility at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            contentView.setAlpha(0f);
            contentView.setVisibility(View.VISIBLE);

            contentView.animate().alpha(1f).setDuration(animationDuration).setListener(null);

            progressBar.animate().alpha(0f).setDuration(animationDuration)
            .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            contentView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Load errors only show a toast that includes the WebView's error description.
            Toast.makeText(view.getContext(), "Error! " + description, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Reveals the article once the page has finished and switches off the window's
            // progress indicators requested in onCreate.
            showContent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                SolutionArticleActivity.this.setProgressBarIndeterminateVisibility(false);
                SolutionArticleActivity.this.setProgressBarVisibility(false);
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; it enables the title-bar spinner
        // that onPageFinished later hides.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setProgressBarIndeterminateVisibility(true);

        Intent currentIntent = getIntent();
        // Without an article id there is nothing to load, so the screen shows a toast and closes.
        if (!currentIntent.hasExtra("articleId")) {
            Toast.makeText(this, R.string.mobihelp_message_failed_to_load_solution_article, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Bundle arguments = new Bundle();
        arguments.putString("articleId", currentIntent.getStringExtra("articleId"));
        // Loader id 0 receives the article id through these arguments, which onCreateLoader reads
        // back.
        getSupportLoaderManager().initLoader(0, arguments, this);
        setContentView(R.layout.mobihelp_activity_solution_article);
        MobihelpUtils.setActionBarTitle(this, R.string.mobihelp_activity_title_solution_article);
        MobihelpUtils.setupActionBar(this);
        webView = (WebView) findViewById(R.id.mobihelp_solution_article_view);
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        contentView = webView;
        progressBar = findViewById(R.id.mobihelp_solution_progress_bar);

        // Stays hidden until onPageFinished calls showContent.
        contentView.setVisibility(View.GONE);

        // Duration in milliseconds used by both fades in showContent.
        animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The article id comes from the arguments built in onCreate; the null argument is passed
        // to ArticleLoader as it stands.
        return new ArticleLoader(this, null, args.getString("articleId"));
    }

    void renderArticle() {
        // Rendering happens only when the cursor is open and has a first row; otherwise the page
        // stays hidden behind the progress view. The description column is HTML inserted into the
        // body after a stylesheet link to the app's assets.
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            String description = cursor.getString(cursor.getColumnIndex("description"));
            StringBuilder wrappedDescription = new StringBuilder();
            wrappedDescription.append("<!DOCTYPE html> <html><body>");
            wrappedDescription
            .append("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/mobihelp.css\" />");

            wrappedDescription.append(description);
            wrappedDescription.append("</body></html>");
            articleTitle = cursor.getString(cursor.getColumnIndex("title"));
            // The page is loaded from a string as UTF-8 HTML, and onPageFinished fires when it is
            // done.
            webView.loadDataWithBaseURL(null, wrappedDescription.toString(), "text/html", "utf-8", null);
            getSupportActionBar().setTitle(articleTitle);
        }
    }

    public void onArticleLoaded(Loader<Cursor> loader, Cursor cursor) {
        // The previous cursor is closed before the new one is kept, so the field never leaves an
        // older cursor open.
        if (this.cursor != null && !this.cursor.isClosed()) {
            this.cursor.close();
        }
        this.cursor = cursor;
        renderArticle();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        onArticleLoaded(loader, cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // On reset the cursor is closed and dropped, so renderArticle no longer reads from it.
        cursor.close();
        cursor = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // With no parent activity intent, up acts like back; otherwise it navigates to the
            // parent in the same task.
            if(NavUtils.getParentActivityIntent(this) == null) {
                super.onBackPressed();
            } else {
                NavUtils.navigateUpFromSameTask(this);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
